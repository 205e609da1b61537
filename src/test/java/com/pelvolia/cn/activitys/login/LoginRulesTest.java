/*
 * Checks the refusals made by the login and password-change screens themselves, then the account
 * service's answers to a password change. The table rows run in turn on one screen. Each row
 * retypes both fields, so no row depends on what the row before it left.
 */
package com.pelvolia.cn.activitys.login;

import static com.pelvolia.cn.activitys.useractivity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.cn.activitys.useractivity.UserCenterPullDemo;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The login screens' own checks, before and after the account service answers. */
@RunWith(AppTestRunner.class)
public class LoginRulesTest {

    @Test
    public void qiyueLoginRefusesAnEmptyNameOrPassword() {
        QiyueLogin screen = Robolectric.setupActivity(QiyueLogin.class);
        type(screen, R.id.login_user, "13800000000");
        screen.findViewById(R.id.login).performClick();
        assertEquals("密码或用户名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changedPasswordMustDifferBeLongEnoughAndHoldNoBlank() throws Exception {
        SignedIn.newAccount("13700002002", "old-secret");
        ChangePSW_Activity screen = Robolectric.setupActivity(ChangePSW_Activity.class);
        // Each row holds the old password, the new one and the expected toast; "short" is refused
        // for its length, and the last new password equals the user name.
        String[][] refused = {
            {"", "new-secret", "请输入原始密码"}, {"old-secret", "old-secret", "新旧密码相同"},
            {"old-secret", "short", "密码位数过短"}, {"old-secret", "new secret", "新密码中不允许有空格"},
            {"old-secret", "13700002002", "密码不能与用户名相同"}};
        for (String[] c : refused) {
            type(screen, R.id.old_psw, c[0]);
            type(screen, R.id.new_psw, c[1]);
            screen.findViewById(R.id.change_psw_btn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(screen, R.id.old_psw, "not-the-secret");
        type(screen, R.id.new_psw, "new-secret");
        screen.findViewById(R.id.change_psw_btn).performClick();
        // A wrong old password passes the screen's own checks and is refused by the service, so
        // its toast comes only after a wait.
        Wait.until("the refusal", 10, () -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("old-secret", screen.getSharedPreferences("account", 0).getString("password", ""));  // kept for the auto login

        // The new password field still holds "new-secret" from the previous attempt.
        type(screen, R.id.old_psw, "old-secret");
        screen.findViewById(R.id.change_psw_btn).performClick();
        Wait.until("the new login", 10, screen::isFinishing);
        // A successful change finishes the screen and opens the user centre.
        assertEquals(UserCenterPullDemo.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SignedIn.as("13700002002", "new-secret").success());
    }
}
