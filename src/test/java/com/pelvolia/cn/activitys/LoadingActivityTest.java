/*
 * Checks that the book city switch LoadingActivity fetches is stored and kept. With
 * ReaderShelfAnswers.bookCityVisible set to "0", LoadingActivity must save "0" under
 * show_book_city and start BookShelfFragment. The shelf's book city button must stay hidden, even
 * after entering and leaving edit mode. A book is shelved first so the grid has a cell to
 * long-click. The finally block restores "1", since the field is static and the other tests expect
 * the city shown.
 */
package com.pelvolia.cn.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import server.ReaderShelfAnswers;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void server() throws Exception {
        StubServer.start();
        BookApp.cleanUserBean();
    }

    @Test
    public void startStoresTheBookCitySwitchAndTheShelfFollowsIt() throws Exception {
        ReaderShelfAnswers.bookCityVisible = "0";                     // the server hides the book city
        try {
            DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
            db.open();
            BFBook book = new BFBook();
            book.setArticleid("1001");
            db.insertBook(book);
            db.insertGx("1001", "-1", 0);
            db.close();
            Constants.isShowMenu = false;
            Constants.isHasBookOpen = false;
            LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            ShadowActivity shadow = shadowOf(start);
            // The start screen opens the shelf only after its background work, so the test waits
            // for the started intent.
            Wait.until("the shelf to open", 10, () -> shadow.peekNextStartedActivity() != null);

            Intent next = shadow.getNextStartedActivity();
            assertEquals(BookShelfFragment.class.getName(), next.getComponent().getClassName());
            assertEquals("0", start.getSharedPreferences("localstore", Context.MODE_PRIVATE).getString("show_book_city", null));
            // The shelf is built from the very intent LoadingActivity started.
            BookShelfFragment shelf = Robolectric.buildActivity(BookShelfFragment.class, next).setup().get();
            View bookCity = shelf.findViewById(R.id.btnBookCity);
            // The wait also covers the grid's cells, which the long click below needs.
            Wait.until("the shelf to hide the book city", 10, () -> bookCity.getVisibility() == View.GONE
                    && shelf.getListView().getChildCount() > 0);
            shelf.getListView().getChildAt(0).findViewById(R.id.bfitem_img1).performLongClick();   // edit mode
            shadowOf(Looper.getMainLooper()).idle();
            shelf.findViewById(R.id.bookshelf_finishied).performClick();                            // and out of it
            // Leaving edit mode must not bring the book city button back.
            assertEquals(View.GONE, bookCity.getVisibility());
        } finally {
            ReaderShelfAnswers.bookCityVisible = "1";
        }
    }
}
