/*
 * Resets a forgotten password, going from the login screen through the phone number, the SMS code
 * and the new password, and ending signed in on the shelf. The account is created and then signed
 * out first. RUAnswers supplies the code the server sent to that number.
 */
package com.pelvolia.cn.activitys.login;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static com.pelvolia.cn.activitys.useractivity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.RUAnswers;

@RunWith(AppTestRunner.class)
public class LoginForgetPassActivityTest {

    @Test
    public void forgottenPasswordIsSetAgainWithTheSmsCode() throws Exception {
        SignedIn.newAccount("13700005001", "lost-secret");
        BookApp.cleanUserBean();
        QiyueLogin qiyue = Robolectric.setupActivity(QiyueLogin.class);
        qiyue.findViewById(R.id.login_forget_password).performClick();
        LoginForgetPassActivity forget = next(qiyue, LoginForgetPassActivity.class);
        type(forget, R.id.login_user_phone, "13700005001");
        forget.findViewById(R.id.login_next_step).performClick();
        LoginVerificationPhone verify = next(forget, LoginVerificationPhone.class);

        // The wrong code is chosen so it can never equal the sent one: if the sent code is 999999,
        // 000000 is typed instead.
        type(verify, R.id.verification_code, "999999".equals(RUAnswers.smsSentTo("13700005001")) ? "000000" : "999999");
        verify.findViewById(R.id.login).performClick();
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.verification_code, RUAnswers.smsSentTo("13700005001"));
        verify.findViewById(R.id.login).performClick();
        LoginSetPassword set = next(verify, LoginSetPassword.class);

        type(set, R.id.new_password, "found-secret");
        // The second entry differs only in the case of its last letter, so the match check must be
        // case-sensitive.
        type(set, R.id.password_again, "found-secreT");
        set.findViewById(R.id.ok).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.password_again, "found-secret");
        set.findViewById(R.id.ok).performClick();
        next(set, BookShelfFragment.class);
        assertEquals("13700005001", BookApp.getUserBean().getUserName());
        // Signing in with the new password shows the server stored it.
        assertTrue(SignedIn.as("13700005001", "found-secret").success());
    }
}
