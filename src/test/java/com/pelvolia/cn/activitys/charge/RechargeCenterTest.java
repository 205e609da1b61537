package com.pelvolia.cn.activitys.charge;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.Screens;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.book.util.Account;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import server.RUAnswers;

@RunWith(AppTestRunner.class)
public class RechargeCenterTest {

    static JavaScript page(android.app.Activity screen) {
        return (JavaScript) shadowOf((WebView) screen.findViewById(R.id.recharge_center_content)).getJavascriptInterface("qiyue");
    }

    @Test
    public void alipayRechargeEndsUnpaidAndAddsNoCoins() throws Exception {
        Account me = SignedIn.as("13800000000", "reader123");
        int balance = RUAnswers.user("13800000000").balance;
        BookShelfFragment shelf = Screens.start();
        shelf.findViewById(R.id.btnMenu).performClick();
        shelf.findViewById(R.id.sliding_user_payyb).performClick();
        RechargeCenter centre = next(shelf, RechargeCenter.class);
        String url = shadowOf((WebView) centre.findViewById(R.id.recharge_center_content)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&sid=" + me.getSid()));

        page(centre).goAlipay();                 // the page's "支付宝充值" link
        AlipyRecharge alipay = next(centre, AlipyRecharge.class);
        page(alipay).alipayPay(5);               // the page's "5元" link
        assertEquals("未安装支付宝", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(balance, RUAnswers.user("13800000000").balance);
    }
}
