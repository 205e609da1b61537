/*
 * Walks from the shelf's side menu into the recharge centre and its payment pages, calling each
 * page's script bridge as its links would. It checks that no payment changes the user's balance
 * held by RUAnswers. page() fetches the bridge registered as "qiyue" on the
 * recharge_center_content WebView, which each of the three pay screens uses. The wallet path ends
 * when the unpaid alert shows. The SMS path is checked by recording the order request the screen
 * sends to StubServer.
 */
package com.pelvolia.cn.activitys.charge;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.Screens;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.Account;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import server.RUAnswers;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class RechargeCenterTest {

    static JavaScript page(android.app.Activity screen) {
        // Robolectric's WebView runs no script, so the tests call the bridge object directly.
        return (JavaScript) shadowOf((WebView) screen.findViewById(R.id.recharge_center_content)).getJavascriptInterface("qiyue");
    }

    /** Alipay's stand-in has answered: the payment is not done. */
    static boolean unpaid() {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Returns false while no alert has been shown, so it can be polled until the answer
        // arrives.
        return shown != null && "支付未完成".equals(shadowOf(shown).getMessage().toString());
    }

    @Test
    public void alipayRechargeEndsUnpaidAndAddsNoCoins() throws Exception {
        Account me = SignedIn.as("13800000000", "reader123");
        // The balance is read before any payment, to compare with it afterwards.
        int balance = RUAnswers.user("13800000000").balance;
        BookShelfFragment shelf = Screens.start();
        shelf.findViewById(R.id.btnMenu).performClick();
        shelf.findViewById(R.id.sliding_user_payyb).performClick();
        RechargeCenter centre = next(shelf, RechargeCenter.class);
        String url = shadowOf((WebView) centre.findViewById(R.id.recharge_center_content)).getLastLoadedUrl();
        // The centre's URL must end with the signed-in account's sid.
        assertTrue(url, url.endsWith("&sid=" + me.getSid()));

        page(centre).goAlipay();                 // the page's "支付宝充值" link
        AlipyRecharge alipay = next(centre, AlipyRecharge.class);
        page(alipay).alipayPay(5);               // the page's "5元" link
        // With no wallet package installed, the pay call stops at this alert.
        assertEquals("未安装支付宝", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.eg.android.AlipayGphone";
        // Registering the package makes the wallet look installed, so the next pay call goes on to
        // the order.
        shadowOf(alipay.getPackageManager()).installPackage(wallet);
        page(alipay).alipayPay(5);               // with the wallet: its token, then the order, to Alipay
        Wait.until("Alipay's answer", 10, RechargeCenterTest::unpaid);
        // Clears the first unpaid alert, so the next wait passes only on a new one.
        ShadowAlertDialog.reset();
        page(alipay).myIncome("20");             // the page's quick pay button
        Wait.until("Alipay's answer", 10, RechargeCenterTest::unpaid);
        assertEquals(balance, RUAnswers.user("13800000000").balance);
    }

    @Test
    public void smsRechargeOrdersTheAmountForTheUserAndAddsNoCoins() throws Exception {
        Account me = SignedIn.as("13800000000", "reader123");
        int balance = RUAnswers.user("13800000000").balance;
        BookShelfFragment shelf = Screens.start();
        List<Map<String, String>> orders = new CopyOnWriteArrayList<>();     // the order requests, seen on their way
        StubServer.answer("api.novel.example", "/web/pay.php", r -> {
            // Only requests whose "a" parameter is sms_order are kept; the list is copy-on-write
            // so the test can read it while the handler appends to it.
            if ("sms_order".equals(r.param("a"))) orders.add(r.params);
            return null;
        });
        shelf.findViewById(R.id.btnMenu).performClick();
        shelf.findViewById(R.id.sliding_user_payyb).performClick();
        RechargeCenter centre = next(shelf, RechargeCenter.class);
        page(centre).goSMS();                    // the page's "短信充值" link
        SMSRecharge sms = next(centre, SMSRecharge.class);
        page(sms).smspay("2");                   // the page's "2元" link
        Wait.until("the order", 10, () -> !orders.isEmpty());
        // The order must carry the user id, the session id as its token, and the amount of 2
        // chosen on the page.
        assertEquals(List.of(me.getU_id(), me.getSessionId_beiwo(), "2"),
                List.of(orders.get(0).get("uid"), orders.get(0).get("token"), orders.get(0).get("total_fee")));
        assertEquals(balance, RUAnswers.user("13800000000").balance);
    }
}
