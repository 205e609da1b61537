/*
 * Checks the recharge screen's send button: it is refused with no payment type chosen, and with
 * the first type chosen it fails and leaves the balance unchanged.
 */
package com.pelvolia.cn.activitys.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.RUAnswers;

@RunWith(AppTestRunner.class)
public class WoRechargeCenterTest {

    @Test
    public void unicomRechargeNeedsAnAmountAndEndsUnpaid() throws Exception {
        SignedIn.as("13800000000", "reader123");
        int balance = RUAnswers.user("13800000000").balance;
        // The permission is granted before the screen is built, so its setup runs with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WoRechargeCenter screen = Robolectric.setupActivity(WoRechargeCenter.class);
        screen.findViewById(R.id.button).performClick();
        assertEquals("请选择付费类型！", ShadowToast.getTextOfLatestToast());

        ((ListView) screen.findViewById(R.id.listView)).setItemChecked(0, true);
        // With the first row checked a payment type is chosen, so this send gets past the
        // choose-type refusal and ends in the failure toast.
        screen.findViewById(R.id.button).performClick();
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        assertEquals(balance, RUAnswers.user("13800000000").balance);
    }
}
