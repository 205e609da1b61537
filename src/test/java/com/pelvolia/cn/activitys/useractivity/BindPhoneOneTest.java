/*
 * Binds a phone number to a newly registered account on BindPhoneOne, step by step. An empty
 * number is refused locally; the picture code is read back from OAAnswers using the screen's
 * cookie, and the SMS is sent. A missing code is refused locally, a wrong one by the server, and
 * the right one binds the number and opens the user centre.
 */
package com.pelvolia.cn.activitys.useractivity;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static com.pelvolia.cn.activitys.useractivity.Screens.type;
import static org.junit.Assert.assertEquals;

import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.OAAnswers;
import server.RUAnswers;

@RunWith(AppTestRunner.class)
public class BindPhoneOneTest {

    /**
     * Server replies come asynchronously, so this check is polled inside Wait.until.
     */
    static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneIsBoundOnlyWithTheCodeSentToIt() throws Exception {
        SignedIn.newAccount("13700004001", "bind-pass");
        BindPhoneOne bind = Robolectric.setupActivity(BindPhoneOne.class);
        bind.findViewById(R.id.send_msg).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.bindmobile, "13900004001");
        type(bind, R.id.authcode, OAAnswers.pictureCode(bind.cookie));
        bind.findViewById(R.id.send_msg).performClick();
        Wait.until("the SMS", 10, () -> toasted("验证码已发送"));
        bind.findViewById(R.id.confirm_bind).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

        String code = RUAnswers.smsSentTo("13900004001");
        // Picks a code that cannot be the one sent: 111111 when the SMS carried 000000, otherwise
        // 000000.
        type(bind, R.id.ver_code, code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.confirm_bind).performClick();
        Wait.until("the refusal", 10, () -> toasted("短信验证码不正确"));
        type(bind, R.id.ver_code, code);
        bind.findViewById(R.id.confirm_bind).performClick();
        next(bind, UserCenterPullDemo.class);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The server's record for the account now carries the bound number.
        assertEquals("13900004001", RUAnswers.user("13700004001").mobile);
    }
}
