/*
 * Taps a bookstore row's pay handler while no account is logged in, signs in on the login screen
 * this opens, and then checks that the pay screen shows the book's name, price and current server
 * balance. Cancelling on the pay screen must then open the recharge screen. Each test starts from
 * OpenbookDevice.prepare() in setUp.
 */
package com.tortemex.openbook.activity;

import static com.tortemex.openbook.activity.AccountTest.text;
import static com.tortemex.openbook.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.entity.Bookstore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A store row's buy button while logged out: login first, then the pay screen, whose cancel goes to recharge. */
@RunWith(AppTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
    }

    @Test
    public void buyingLoggedOutLogsInThenShowsThePayScreen() {
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        Bookstore book = new Bookstore();
        book.id = "1001";
        book.bookname = "山城旧事";
        book.bookPrice = "20";
        // Only an ACTION_UP event is built, with every time and coordinate 0, and it is handed
        // straight to the handler's onTouch rather than dispatched through a view.
        new BookstoreAdapter.PayHandler(book).onTouch(new View(shelf),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        LoginRegisterActivity login = OpenbookDevice.next(shelf, LoginRegisterActivity.class);
        type(login, R.id.user, "reader01");
        type(login, R.id.password, "secret01");
        login.findViewById(R.id.login).performClick();
        // Login completes asynchronously, so the test polls the login screen until it has started
        // its next activity before taking that activity.
        OpenbookDevice.idleUntil(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);

        PayActivity pay = OpenbookDevice.next(login, PayActivity.class);
        // The pay screen loads its data behind a progress dialog, so its labels are read only
        // after the dialog has closed.
        OpenbookDevice.idleUntil(() -> !pay.getDefaultProgressDialog().isShowing());
        assertEquals("山城旧事", text(pay, R.id.book_name));
        assertEquals("20", text(pay, R.id.book_price));
        // The expected balance is read from the server at assertion time rather than written as a
        // fixed figure.
        assertEquals(String.valueOf(AccountTest.serverBalance()), text(pay, R.id.balance));

        pay.findViewById(R.id.cancel).performClick();
        OpenbookDevice.next(pay, RechargesActivity.class);
    }
}
