/*
 * Checks the store's albums tab and an album's page. The tab must list two albums under the right
 * title; tapping a row opens AlbumInforActivity, whose caption and detail texts are checked once
 * its detail layout has one child. Its download button then runs a download that must leave album
 * 402 on the shelf as a local item. StoreScreens and BookstoreMainActivityTest supply the
 * view-finding, row-reading and title-listing helpers.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.util.BookShelfUtil;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AlbumListActivityTest {

    @Test
    public void theAlbumsTabListsAlbumsAndAnAlbumDownloadsFromItsPage() throws Exception {
        BookstoreDetailBaseActivity store = StoreScreens.openStore();
        StoreScreens.find(store, R.id.blumes).performClick();
        // Waits until the list holds both albums before their titles are read.
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(store, R.id.book_list).size() == 2);
        assertEquals("画报", ((TextView) StoreScreens.find(store, R.id.title_type)).getText().toString());
        assertEquals(Arrays.asList("Lighthouses", "Harbour at night"), BookstoreMainActivityTest.titles(store, R.id.book_list));

        StoreScreens.clickRow(store, R.id.book_list, "Harbour at night");
        AlbumInforActivity album = OpenbookDevice.next(store, AlbumInforActivity.class);
        OpenbookDevice.idleUntil(() -> ((ViewGroup) album.findViewById(R.id.detail_layout)).getChildCount() == 1);
        // The caption's parent is expected to read as one '|'-joined string of title, year and
        // size.
        assertEquals("Harbour at night|2024|1.0M", StoreScreens.texts((View) album.findViewById(R.id.magazine_caption).getParent()));
        assertEquals("Lamps|One by one along the quay.", StoreScreens.texts(album.findViewById(R.id.detail_layout)));

        album.findViewById(R.id.download_btn).performClick();
        // The album page's button starts the download service; runDownload builds and runs it
        // until a done broadcast names id 402.
        OpenbookDevice.runDownload(album, "402");
        // If the album were not on the shelf, findItemById would give null and this line would
        // throw instead of failing the assertion.
        assertTrue(new BookShelfUtil(album).getBookItems().findItemById(BookShelfItem.ShelfType.album, "402").isLocale());
    }
}
