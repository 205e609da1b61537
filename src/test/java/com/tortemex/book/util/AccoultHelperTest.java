/*
 * Drives the account helper through registration with an SMS code, logout, login and a refused
 * login, collecting the callback results in two lists. await counts the answers across both lists,
 * and each step waits for the running total (1, 2, then 3) before it asserts, so the steps must
 * stay in this order.
 */
package com.tortemex.book.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.statistics.IfengOpenApp;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import server.RUAnswers;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class AccoultHelperTest {
    final List<Account> succeeded = new ArrayList<>(), failed = new ArrayList<>();

    /**
     * Waits until success plus failure callbacks reach answers, idling the main looper for up to
     * 250 × 20 ms, then fails if the total differs. The count runs over the whole test, so callers
     * pass the running total, not the number for one step.
     */
    void await(int answers) throws InterruptedException {
        for (int i = 0; i < 250 && succeeded.size() + failed.size() < answers; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answers, succeeded.size() + failed.size());
    }

    @Test
    public void registeredAccountLogsInAndWrongPasswordIsRefused() throws Exception {
        StubServer.start();
        // as the reader's login screens get it
        AccoultHelper helper = new IfengOpenApp(RuntimeEnvironment.getApplication()).getAccountHelper();
        helper.setCallBack(new AccoultHelper.Callback() {
            @Override public void success(Account account) { succeeded.add(account); }
            @Override public void fail(Account account) { failed.add(account); }
        });

        // The code is requested before registering, because regMobile is handed whatever
        // RUAnswers.smsSentTo returns for the same number.
        new URL("http://id.tortemex.com/api/sendmsg?mobile=13700000001").openStream().close();   // the code the phone gets
        helper.regMobile("13700000001", "secret", RUAnswers.smsSentTo("13700000001"));
        await(1);
        assertEquals("13700000001", succeeded.get(0).getUserName());
        helper.logOut();
        assertFalse(helper.isLogined());

        helper.login("13700000001", "secret");
        await(2);
        assertEquals(2, succeeded.size());
        assertTrue(helper.isLogined());
        // The second success callback comes from the login, and its session id must be the one the
        // helper now reports.
        assertEquals(succeeded.get(1).getSessionId(), helper.getSessionId());

        helper.logOut();
        helper.login("13700000001", "wrong");
        // The wrong password gives a fail callback as the third answer; failed.get(0) is therefore
        // the first and only failure.
        await(3);
        assertEquals("用户名或密码错误", failed.get(0).getMsg());
        assertFalse(helper.isLogined());
    }
}
