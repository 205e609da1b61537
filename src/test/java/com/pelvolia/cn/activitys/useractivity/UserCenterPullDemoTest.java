/*
 * Drives the user centre, reached from the shelf, with a signed-in account and compares what it
 * shows with the account data StubServer holds. The first test also counts profile requests, then
 * follows the side menu to sign-in and tasks. The second test runs the settings test's switch
 * check on the centre. Each test signs in before Screens.start, so the shelf opens signed in.
 */
package com.pelvolia.cn.activitys.useractivity;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.Account;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.RUAnswers;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class UserCenterPullDemoTest {

    /**
     * Reads a TextView's text by id and is shared with UserEditInfoActivityTest; a view of another
     * type at that id fails the cast.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void centreShowsTheAccountsCoinsPointsAndRecordsAndTheMenuSignsInAndShowsTheLevel() throws Exception {
        Account me = SignedIn.as("13800000000", "reader123");
        RUAnswers.User held = RUAnswers.user("13800000000");
        AtomicInteger asked = new AtomicInteger();                  // the centre's profile requests, counted on their way
        // Only counts profile requests and returns null rather than an answer of its own, so the
        // centre still gets its data.
        StubServer.answer("appapi.yc.tortemex.com", "/web/qy_user.php", r -> {
            if ("get_one_userinfo".equals(r.param("a"))) asked.incrementAndGet();
            return null;
        });
        BookShelfFragment shelf = Screens.start();
        UserCenterPullDemo centre = Screens.centre(shelf);

        // The balance text stays empty until the profile arrives, so the asserts below wait for
        // any text first.
        Wait.until("the account", 10, () -> text(centre, R.id.usercenter_user_yb).length() > 0);
        assertEquals("主账户  : " + held.balance + "书币", text(centre, R.id.usercenter_user_yb));
        assertEquals("积分: " + held.points + "积分", text(centre, R.id.usercenter_user_jf));
        assertEquals("LV 1", text(centre, R.id.usercnter_level));
        Wait.until("the records", 10, () -> text(centre, R.id.usercenter_collect_num).equals("" + held.favors.size()));
        assertEquals("" + held.bought.size(), text(centre, R.id.usercenter_hasbuy_num));
        assertEquals("" + held.comments.size(), text(centre, R.id.usercenter_bookview_num));
        // A second of real time and a drained looper give a late duplicate request the chance to
        // be counted before the check.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked.get());                               // one refresh per opening

        shelf.findViewById(R.id.sliding_user_signin).performClick();
        UserSignin signin = next(shelf, UserSignin.class);
        String page = shadowOf((android.webkit.WebView) signin.findViewById(R.id.wv_usersign_view)).getLastLoadedUrl();
        assertTrue(page, page.contains("a=user_registration&uid=" + me.getU_id() + "&token=" + me.getSessionId_beiwo()));

        shelf.findViewById(R.id.usercenter_task).performClick();
        UsercenterTask tasks = next(shelf, UsercenterTask.class);
        // The task screen writes the level with no space, so rank 2 must read "LV2", unlike the
        // centre's "LV 1".
        Wait.until("the level", 10, () -> ("LV" + held.rank).equals(text(tasks, R.id.usertask_level)));
        assertEquals(held.experience + "/", text(tasks, R.id.usertask_current_exp));
    }

    @Test
    public void aTapOnTheCentresAutoOrderSwitchTurnsItOnAndASecondOff() throws Exception {
        SignedIn.as("13800000000", "reader123");
        UserSettingActivityTest.autoOrderSwitchTurnsOnAndOff(Screens.centre(Screens.start()));
    }
}
