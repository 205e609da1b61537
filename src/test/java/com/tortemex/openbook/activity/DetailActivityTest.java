package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookShelfAdapter;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.Bookmark;
import com.tortemex.openbook.util.EpubUtil;
import com.tortemex.openbook.widget.BookShelfView;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The reading screen of books from the store: a tap turns the page, its menu sets a bookmark once a place, and a
 * VIP chapter opens the login screen on the way to its pay page.
 */
@RunWith(AppTestRunner.class)
public class DetailActivityTest {

    @Test
    public void downloadedBooksTurnPagesKeepOneBookmarkAPlaceAndStopAtAVipChapter() throws Exception {
        OpenbookDevice.prepare();
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        OpenbookDevice.download(shelf, "9001", "book", "http://res.books.example/images/book/9001.jpg", "Harbour Lights");
        OpenbookDevice.download(shelf, "9003", "book", "http://res.books.example/images/book/9003.jpg", "Quiet Engines");

        BookShelfItem book = open(shelf, "9001");
        DetailActivity reading = OpenbookDevice.next(shelf, DetailActivity.class);
        assertFalse(reading.isFinishing());
        View page = reading.findViewById(R.id.page_widget);
        tap(page, 0.9f);                                            // right half: on to the next chapter's page
        assertEquals("添加书签成功！", bookmark(reading));
        assertEquals("该书签已添加！", bookmark(reading));           // the same place again
        tap(page, 0.1f);                                            // left half: back
        assertEquals("添加书签成功！", bookmark(reading));
        List<Bookmark> marks = EpubUtil.getBookmarkDatas(new File(book.getPath())).getBookmarks();
        assertEquals(2, marks.size());
        assertEquals(marks.get(1).chapterIndex + 1, marks.get(0).chapterIndex);

        open(shelf, "9003");                                        // its second chapter is a VIP chapter
        DetailActivity vipBook = OpenbookDevice.next(shelf, DetailActivity.class);
        tap(vipBook.findViewById(R.id.page_widget), 0.9f);
        Intent login = shadowOf(vipBook).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Workshop Two", ((EpubVipId) login.getSerializableExtra("vipinfo")).getTitle());
    }

    /** Taps the shelf's book of this id. */
    private static BookShelfItem open(BookShelfActivity shelf, String id) {
        BookShelfView view = (BookShelfView) shelf.findViewById(R.id.bookshelf_view);
        BookShelfAdapter adapter = (BookShelfAdapter) view.getAdapter();
        BookShelfItem book = adapter.getItems().findItemById(BookShelfItem.ShelfType.book, id);
        int position = adapter.getItems().indexOf(book);
        view.performItemClick(null, position, position);
        return book;
    }

    /** Opens the menu with a tap in the page's middle and clicks 书签; the message it shows. */
    private static String bookmark(DetailActivity reading) {
        reading.findViewById(R.id.hot_region).performClick();
        assertEquals(View.VISIBLE, reading.findViewById(R.id.menu_bar).getVisibility());
        reading.findViewById(R.id.bookmark).performClick();
        assertEquals(View.GONE, reading.findViewById(R.id.menu_bar).getVisibility());
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap at x (a fraction of the width) on the reader's page, which turns it. */
    static void tap(View page, float x) {
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() * x, 50, 0));
    }
}
