/*
 * Tests the book detail page. The first test opens a store book, checks its name, author and free
 * price, and shows its three-chapter catalogue. It then downloads the book to the shelf, opens the
 * reader by touching the same button, and checks that the page's download receiver is gone once
 * the page is destroyed. The second test opens the page for an id the server lacks and expects the
 * load-failure toast, a closed progress dialog and an empty name. Both keep the ActivityController
 * so that they can run the page's lifecycle through to destroy.
 */
package com.tortemex.openbook.activity;

import static com.tortemex.openbook.activity.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.util.BookShelfUtil;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class BookInforActivityTest {

    @Test
    public void aStoreBookShowsItsCatalogAndIsDownloadedToTheShelfAndRead() throws Exception {
        BookstoreDetailBaseActivity store = StoreScreens.openStore();
        StoreScreens.clickRow(store, R.id.book_list, "Harbour Lights");
        // The controller is kept, not just the activity, so the page can be paused, stopped and
        // destroyed at the end.
        ActivityController<BookInforActivity> page = Robolectric.buildActivity(BookInforActivity.class,
                shadowOf(store).getNextStartedActivity()).setup();
        BookInforActivity info = page.get();
        // The name is set only after the page's data has arrived, so its value marks the load as
        // done.
        OpenbookDevice.idleUntil(() -> "Harbour Lights".equals(text(info, R.id.bookName)));
        assertEquals("Ada Lane", text(info, R.id.bookAuthor));
        assertEquals("免费", text(info, R.id.bookPrice));

        info.findViewById(R.id.cover01).performClick();                       // 目录
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(info, R.id.mulu).size() == 3);
        // Each catalogue row reads as its texts joined by '|': the chapter title, then 0.
        assertEquals(Arrays.asList("Chapter 1|0", "Chapter 2|0", "Chapter 3|0"), StoreScreens.rows(info, R.id.mulu));

        info.findViewById(R.id.download).performClick();
        OpenbookDevice.runDownload(info, "9001");
        BookShelfItem item = new BookShelfUtil(info).getBookItems().findItemById(BookShelfItem.ShelfType.book, "9001");
        assertNotNull("the book is on the shelf", item);

        // With the book now on the shelf, a touch down on the download button opens the reader
        // instead of downloading again, and the intent carries the shelf item's path as the
        // location.
        info.findViewById(R.id.download).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DetailActivity reading = OpenbookDevice.next(info, DetailActivity.class);
        assertEquals(item.getPath(), reading.getIntent().getStringExtra(DetailActivity.EXTRA_LOCATION));

        page.pause().stop().destroy();                  // the page's download receiver goes with it
        // Looks at every receiver still registered on the application: none may be an inner class
        // of BookInforActivity, so destroying the page must have unregistered it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == BookInforActivity.class));
    }

    @Test
    public void aBookTheServerDoesNotHaveSaysItCouldNotBeLoaded() throws Exception {
        OpenbookDevice.prepare();
        // The page is started directly with from set to search and id 9999, which the server does
        // not have.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInforActivity.class)
                .putExtra(BookInforActivity.EXTRA_BOOK_ID, "9999").putExtra(BookInforActivity.EXTRA_FROM, "search");
        ActivityController<BookInforActivity> page = Robolectric.buildActivity(BookInforActivity.class, intent).setup();
        BookInforActivity info = page.get();
        OpenbookDevice.idleUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Even on failure, the progress dialog must be dismissed and the name left empty.
        assertFalse(info.getDefaultProgressDialog().isShowing());
        assertEquals("", text(info, R.id.bookName));
        page.pause().stop().destroy();                  // left with no receiver registered
    }
}
