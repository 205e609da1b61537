/*
 * Starts at the shelf, downloads a magazine or an album onto it, and taps it through open(), which
 * finds the item in the shelf adapter by kind and id and clicks its position. Each test then
 * checks the reading screen for that kind. For a magazine that is its web catalog and article
 * paging, for an album its caption and page counter, and for a plain book the folder passed to the
 * reader.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookShelfAdapter;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.widget.BookShelfView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A book on the shelf opens in the reading screen of its kind, and its pages are shown. */
@RunWith(AppTestRunner.class)
public class ShelfReadingTest {

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
    }

    @Test
    public void aMagazineOpensAtItsCatalogAndPagesThroughItsArticles() {
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        OpenbookDevice.download(shelf, "301", "magazine", "http://res.books.example/images/mag/301.jpg", "Harbour Weekly");
        BookShelfItem item = open(shelf, BookShelfItem.ShelfType.magazine, "301");
        MagazineReadActivity read = OpenbookDevice.next(shelf, MagazineReadActivity.class);

        WebView web = (WebView) read.findViewById(R.id.web_catalog);
        String folder = "file://" + item.getPath() + "/";
        assertEquals(folder + "toc.html", shadowOf(web).getLastLoadedUrl());
        // The WebView client's shouldOverrideUrlLoading is called as if a catalog link to a2.html
        // were tapped. This moves the screen to that article, which shows the title and a previous
        // button.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, folder + "a2.html");   // a link of the catalog
        assertEquals("Harbour Weekly", ((TextView) read.findViewById(R.id.catalog_content_title)).getText().toString());
        assertEquals(View.VISIBLE, read.findViewById(R.id.btnPre).getVisibility());

        read.findViewById(R.id.btnNex).performClick();
        // "Next" advances from a2.html to a3.html in the same folder.
        assertEquals(folder + "a3.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, read.findViewById(R.id.btnNex).getVisibility());   // the last article
    }

    @Test
    public void anAlbumShowsItsPicturesOneByOne() {
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        OpenbookDevice.download(shelf, "401", "album", "http://res.books.example/images/mag/401.jpg", "Lighthouses");
        open(shelf, BookShelfItem.ShelfType.album, "401");
        AlbumReadActivity read = OpenbookDevice.next(shelf, AlbumReadActivity.class);

        assertEquals("Ten lighthouses at dusk.", ((TextView) read.findViewById(R.id.brower_gallery_title)).getText().toString());
        // The counter shows the current picture, counting from 1, over the album's three pictures.
        assertEquals("1/3", ((TextView) read.findViewById(R.id.page_count)).getText().toString());
        read.mGallery.moveNext();
        // One moveNext advances the counter by one.
        assertEquals("2/3", ((TextView) read.findViewById(R.id.page_count)).getText().toString());
    }

    @Test
    public void aBookOpensInTheReaderAtItsExtractedFolder() {
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        BookShelfItem book = open(shelf, BookShelfItem.ShelfType.book, "default_4");
        // default_4 is already on the shelf without a download. The started intent's location
        // extra must be that item's folder.
        assertEquals(book.getPath(), shadowOf(shelf).getNextStartedActivity().getStringExtra(DetailActivity.EXTRA_LOCATION));
    }

    /** Taps the shelf's book of that kind and id. */
    static BookShelfItem open(BookShelfActivity shelf, BookShelfItem.ShelfType type, String id) {
        BookShelfView view = (BookShelfView) shelf.findViewById(R.id.bookshelf_view);
        BookShelfAdapter adapter = (BookShelfAdapter) view.getAdapter();
        // The item is found by kind and id, and its index in the shelf's items is used as both
        // position and id for the click.
        BookShelfItem item = adapter.getItems().findItemById(type, id);
        int position = adapter.getItems().indexOf(item);
        // No row view is passed; the click goes to the shelf view's item-click handling by
        // position alone.
        view.performItemClick(null, position, position);
        return item;
    }
}
