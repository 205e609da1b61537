/*
 * Checks the password change screen's refusals in order: an empty new password, a repeat that does
 * not match, one under six characters, then a wrong old password. The first three toasts appear at
 * once. The last needs the server and is waited on, and the screen stays open after it.
 */
package com.pelvolia.cn.activitys.useractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class EditPassWordActivityTest {

    /**
     * Fills the three fields and submits; neu is the new password and again its repeat.
     */
    void change(editPassWordActivity screen, String old, String neu, String again) {
        ((EditText) screen.findViewById(R.id.editpassword_old)).setText(old);
        ((EditText) screen.findViewById(R.id.editpassword_new)).setText(neu);
        ((EditText) screen.findViewById(R.id.editpassword_new1)).setText(again);
        screen.findViewById(R.id.editpassword_commit).performClick();
    }

    @Test
    public void newPasswordMustBeGivenTwiceLongEnoughAndTheOldOneRight() throws Exception {
        SignedIn.newAccount("13700001001", "first-pass");
        editPassWordActivity screen = Robolectric.setupActivity(editPassWordActivity.class);

        change(screen, "first-pass", "", "");
        assertEquals("输入密码不能为空", ShadowToast.getTextOfLatestToast());
        // The repeat differs only in its last character.
        change(screen, "first-pass", "second-pass", "second-pasx");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Five characters, one short of the minimum.
        change(screen, "first-pass", "short", "short");
        assertEquals("密码不能少于6位数", ShadowToast.getTextOfLatestToast());

        // Passes every local check, so only the server can refuse it.
        change(screen, "not-the-pass", "second-pass", "second-pass");
        Wait.until("the refusal", 10, () -> "密码验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
