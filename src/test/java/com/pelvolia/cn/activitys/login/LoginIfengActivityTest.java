/*
 * Registers a new phone account from the shelf's side menu, then logs in and out, checking each
 * step's toast. Each screen is reached with next from the one before. The SMS code comes from
 * RUAnswers. Logging out must empty the stored account and the in-memory user, then return to the
 * shelf.
 */
package com.pelvolia.cn.activitys.login;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static com.pelvolia.cn.activitys.useractivity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.useractivity.Screens;
import com.pelvolia.cn.activitys.useractivity.UserCenterPullDemo;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import server.RUAnswers;

@RunWith(AppTestRunner.class)
public class LoginIfengActivityTest {

    static boolean toasted(String text) {
        // Compares only the latest toast, so a toast shown earlier no longer matches.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAccountRegistersLogsInAndLogsOut() throws Exception {
        BookShelfFragment shelf = Screens.start();
        shelf.findViewById(R.id.btnMenu).performClick();
        shelf.findViewById(R.id.sliding_user_login).performClick();
        LoginIfengActivity login = next(shelf, LoginIfengActivity.class);
        login.findViewById(R.id.navigation_regist).performClick();
        RegistIfengActivity regist = next(login, RegistIfengActivity.class);

        regist.findViewById(R.id.rigest_tv).performClick();
        // Registering with no number is refused by the screen itself.
        assertTrue(toasted("请输入手机号"));
        type(regist, R.id.bindmobile, "13700002001");
        regist.findViewById(R.id.send_msg).performClick();
        Wait.until("the SMS", 10, () -> toasted("验证码已发送"));
        // Prefixing the sent code with "x" gives a code that can never be the sent one.
        type(regist, R.id.ver_code, "x" + RUAnswers.smsSentTo("13700002001"));
        type(regist, R.id.regist_user_password, "my-secret");
        regist.findViewById(R.id.rigest_tv).performClick();
        Wait.until("the wrong code refused", 10, () -> toasted("短信验证码不正确"));
        type(regist, R.id.ver_code, RUAnswers.smsSentTo("13700002001"));
        regist.findViewById(R.id.rigest_tv).performClick();
        // The registration screen finishes once the server accepts, and the success toast is then
        // the latest.
        Wait.until("the registration", 10, regist::isFinishing);
        assertTrue(toasted("注册成功"));

        login = next(regist, LoginIfengActivity.class);
        type(login, R.id.login_user_phone, "13700002001");
        type(login, R.id.login_user_password, "not-my-secret");
        login.findViewById(R.id.login_next_step).performClick();
        Wait.until("the refusal", 10, () -> toasted("用户名或密码错误"));
        type(login, R.id.login_user_password, "my-secret");
        login.findViewById(R.id.login_next_step).performClick();
        // The right password leads on to the shelf.
        shelf = next(login, BookShelfFragment.class);
        // showedToast looks at every toast shown so far, so it passes even if later toasts
        // followed.
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("13700002001", BookApp.getUserBean().getUserName());

        UserCenterPullDemo centre = Screens.centre(shelf);
        centre.findViewById(R.id.usercenter_cexit).performClick();
        // Logging out must clear the "account" preferences that hold the stored login.
        assertTrue(centre.getSharedPreferences("account", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(BookApp.getUserBean());
        next(centre, BookShelfFragment.class);
    }
}
