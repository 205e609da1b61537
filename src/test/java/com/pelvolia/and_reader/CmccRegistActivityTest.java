/*
 * Tests the registration screen's password checks. They run when commit is clicked and report
 * through toasts, and the screen stays open on any failure. Only once a subscriber id is known
 * does a valid password go out by SMS to a fixed number, after which the screen finishes.
 */
package com.pelvolia.and_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CmccRegistActivityTest {
    CmccRegistActivity screen;

    @Before
    public void open() {
        // Granted before the screen is built, so reading phone state is allowed when the screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen = Robolectric.setupActivity(CmccRegistActivity.class);
    }

    /**
     * Fills both password fields and clicks commit; callers read the result from the latest toast.
     */
    void register(String password, String again) {
        ((EditText) screen.findViewById(R.id.cmccregist_onepsw)).setText(password);
        ((EditText) screen.findViewById(R.id.cmccregist_twopsw)).setText(again);
        screen.findViewById(R.id.cmccregist_commit).performClick();
    }

    @Test
    public void passwordMustBeGivenTwiceAndLongEnoughAndASimCardKnown() {
        // Strings of equal length that differ in the last letter: the mismatch is caught, before
        // any length check.
        register("abcdef", "abcdeg");
        assertEquals("两次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        register("", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Three characters, below the six that the expected toast requires.
        register("abc", "abc");
        assertEquals("密码不能少于六位数，请重新设置", ShadowToast.getTextOfLatestToast());
        // A valid pair, but this test sets no subscriber id, so the screen reports that it cannot
        // tell the operator.
        register("abcdef", "abcdef");
        assertEquals("系统无法获得当前运营商信息", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void chinaMobileSimSendsThePasswordToItsNumber() {
        TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the subscriber id on the shadow is what lets the same valid password pass the
        // operator check here.
        shadowOf(phone).setSubscriberId("460001234567890");
        register("abcdef", "abcdef");
        // The SMS shadow records the last text sent, so both its destination and its body, the
        // password itself, can be checked.
        assertEquals("106580808", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("abcdef", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(screen.isFinishing());
    }
}
