/*
 * Logs reader01 in before each test and notes the server balance. way() then reaches a payment
 * method through the personal centre's recharge list: row 0 is Alipay, row 1 the phone card and
 * row 2 the phone bill. Each test submits an order, waits for the failure toast or dialog, and
 * checks that the server balance still equals the one noted in setUp.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alipay.android.app.SecurePayService;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.umpay.huafubao.HuafubaoActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge from the personal centre: phone card, Alipay and phone bill, each answered unpaid. */
@RunWith(AppTestRunner.class)
public class RechargeTest {
    private PersonalCenter center;
    /**
     * The server balance right after login. way() checks that the recharge screen shows it, and
     * each test compares the balance against it at the end to show that nothing was credited.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
        center = AccountTest.logIn("reader01", "secret01");
        before = AccountTest.serverBalance();
    }

    /** The personal centre's recharge button, then the way to pay at this row of the list. */
    private <T extends Activity> T way(int row, Class<T> cls) {
        center.findViewById(R.id.values).performClick();
        RechargesActivity recharges = OpenbookDevice.next(center, RechargesActivity.class);
        // Waits for the recharge screen's loading dialog to close, so the balance label has been
        // filled in before it is compared.
        OpenbookDevice.idleUntil(() -> !recharges.getDefaultProgressDialog().isShowing());
        assertEquals("账号余额：" + before + "书币", ((TextView) recharges.findViewById(R.id.accumulate)).getText().toString());
        ListView list = (ListView) recharges.findViewById(R.id.pay_lists);
        // The row index is passed as both position and id, so row 2 clicks (child 2, 2, 2). The
        // child view is the laid-out row at that index.
        list.performItemClick(list.getChildAt(row), row, row);
        return OpenbookDevice.next(recharges, cls);
    }

    private static void card(Phone_card_inputActivity input, String number, String password) {
        ((EditText) input.findViewById(R.id.phone_card_number)).setText(number);
        ((EditText) input.findViewById(R.id.phone_password)).setText(password);
        // Which screen "next" leads to depends on the lengths entered; see the card-length test.
        input.findViewById(R.id.nextse).performClick();
    }

    /** The phone-bill payment page the activity started for a result, passing over any other screen started so. */
    private static Intent billingPage(Activity activity) {
        // getNextStartedActivityForResult removes each entry it returns, so the loop drains every
        // screen started for a result and drops those that are not the billing page. Repeated
        // polls therefore never see the same entry twice.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
            if (HuafubaoActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started.intent;
            }
        }
        // Returning null keeps the phone-bill test's idleUntil polling until the page is started.
        return null;
    }

    private static void toast(String text) {
        // Polls until the latest toast has exactly this text. An earlier toast with other text
        // keeps it waiting.
        OpenbookDevice.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhoneCardIsHandedInAndAnsweredUnpaid() {
        Phone_card_inputActivity input = way(1, Phone_card_inputActivity.class);
        // A 15-digit number with a 19-digit password is accepted and leads to
        // PhoneCardRechargeActivity.
        card(input, "123456789012345", "1234567890123456789");
        PhoneCardRechargeActivity recharge = OpenbookDevice.next(input, PhoneCardRechargeActivity.class);
        recharge.findViewById(R.id.phone_card_fees_50).performClick();
        recharge.findViewById(R.id.pay).performClick();
        // Waits for the failed-submission toast, after which the balance must still equal the one
        // noted in setUp.
        toast("账单提交失败");
        assertEquals(before, AccountTest.serverBalance());
    }

    @Test
    public void aCardNumberOfAnotherLengthGoesToTheOtherCardOrIsRefused() {
        Phone_card_inputActivity input = way(1, Phone_card_inputActivity.class);
        // A 14-digit number is refused with a toast and starts no screen. A 17-digit number with
        // an 18-digit password opens MPhoneCardRecharge instead of PhoneCardRechargeActivity.
        card(input, "12345678901234", "1234567890123456789");
        assertEquals("请输入正确的充值卡卡号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).peekNextStartedActivity());

        card(input, "12345678901234567", "123456789012345678");
        OpenbookDevice.next(input, MPhoneCardRecharge.class);
    }

    @Test
    public void alipayNeedsTheSecurePayServiceAndItsAnswerIsUnpaid() {
        AlipayActivity alipay = way(0, AlipayActivity.class);
        alipay.findViewById(R.id.alipay_cash_30).performClick();
        alipay.findViewById(R.id.pay).performClick();
        // Without the secure pay service installed, pay raises an alert dialog. String.valueOf
        // turns the dialog's CharSequence message into a String for the comparison.
        OpenbookDevice.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "请先安装支付宝安全支付服务"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // Registering a package under the secure pay service's name in the shadow package manager
        // lets the second pay tap get past the install check, so the tap reaches the payment
        // itself, which answers as failed.
        PackageInfo service = new PackageInfo();
        service.packageName = SecurePayService.PACKAGE;
        shadowOf(alipay.getPackageManager()).installPackage(service);
        alipay.findViewById(R.id.pay).performClick();
        toast("支付失败");
        assertEquals(before, AccountTest.serverBalance());
    }

    @Test
    public void aPhoneBillOrderGoesToTheBillingPageWhichAnswersUnpaid() {
        PhoneFeesActivity fees = way(2, PhoneFeesActivity.class);
        fees.findViewById(R.id.phone_fees_20).performClick();
        fees.findViewById(R.id.pays).performClick();
        Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda, which cannot assign to a
        // local variable.
        OpenbookDevice.idleUntil(() -> (started[0] = billingPage(fees)) != null);
        Intent billing = started[0];
        // The 20 option is sent as "2000", that is 100 times the value chosen on the fees screen.
        assertEquals("2000", billing.getStringExtra("amount"));
        // The billing page is built and run with the intent that was sent. Its result code and
        // data are handed back to the fees screen as that screen's activity result.
        Activity page = Robolectric.buildActivity(HuafubaoActivity.class, billing).setup().get();
        shadowOf(fees).receiveResult(billing, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The toast is checked at once, without polling, because receiveResult delivers
        // onActivityResult synchronously.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AccountTest.serverBalance());
    }
}
