/*
 * Exchanges points for coins on the side menu's screen and checks both refusals and the result.
 * Each commit is judged by its toast or by the two counts on screen, which are read once at the
 * start as integers.
 */
package com.pelvolia.cn.activitys.useractivity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UsercenterChangeTest {

    @Test
    public void pointsAreExchangedInTwentiesUpToWhatTheUserHas() throws Exception {
        SignedIn.as("13800000000", "reader123");
        BookShelfFragment shelf = Screens.start();
        shelf.findViewById(R.id.btnMenu).performClick();
        shelf.findViewById(R.id.usercenter_change).performClick();           // the side menu's 资料
        UsercenterChange screen = Screens.next(shelf, UsercenterChange.class);
        TextView points = screen.findViewById(R.id.userhas_jf), coins = screen.findViewById(R.id.userhas_money);
        EditText exchange = screen.findViewById(R.id.userchange_jfcount);
        int held = Integer.parseInt(points.getText().toString()), balance = Integer.parseInt(coins.getText().toString());

        // 30 is refused because it is not a multiple of 20.
        exchange.setText("30");
        screen.findViewById(R.id.userchange_commit).performClick();
        assertEquals("请输入20的整数倍", ShadowToast.getTextOfLatestToast());
        // An amount 20 more than the user holds is refused for too few points.
        exchange.setText(String.valueOf(held + 20));
        screen.findViewById(R.id.userchange_commit).performClick();
        assertEquals("用户积分不足", ShadowToast.getTextOfLatestToast());

        exchange.setText("60");
        // The coin preview is the points divided by 20, so 60 gives 3.
        assertEquals("3", ((TextView) screen.findViewById(R.id.userchange_ybcount)).getText().toString());
        screen.findViewById(R.id.userchange_commit).performClick();
        // The user must hold at least 60 points; after the exchange, points drop by 60 and coins
        // rise by 3.
        Wait.until("the new balance", 10, () -> String.valueOf(held - 60).equals(points.getText().toString()));
        assertEquals(String.valueOf(balance + 3), coins.getText().toString());
    }
}
