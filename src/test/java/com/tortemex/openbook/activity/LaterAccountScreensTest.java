/*
 * Runs the later registration and coin screens against StubServer, whose OAAnswers and RUAnswers
 * supply the picture codes, SMS codes and balances the tests compare with. The mail test registers
 * with a wrong and then a right picture code. registerPhone walks the phone registration for two
 * tests and ends on the personal centre. The other tests check the centre's balance, a failed then
 * successful daily-coins request, a refused password change, and that daily coins come only once.
 * dropOnce makes one daily-coins request fail, and userType reads what registration stored.
 */
package com.tortemex.openbook.activity;

import static com.tortemex.openbook.activity.AccountTest.text;
import static com.tortemex.openbook.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.OAAnswers;
import server.RUAnswers;
import server.StubServer;

/**
 * The later version's registration, personal centre and daily coins. Nothing in this version opens the
 * registration or coin screens (only the later version's screens do), so they are started directly; the
 * personal centre is opened from the later shelf's person button.
 */
@RunWith(AppTestRunner.class)
public class LaterAccountScreensTest {

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
    }

    @Test
    public void aMailAccountRegistersOnceTheCodeIsGivenThenLogsIn() {
        RegisteActivity register = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        type(register, R.id.user, "mailreader");
        type(register, R.id.email, "mailreader@mail.example");
        type(register, R.id.password, "pw123456");
        register.findViewById(R.id.registe).performClick();
        // The first attempt has no code typed, so the wait ends at the toast asking for one.
        OpenbookDevice.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(register, R.id.authcode, "ab12");     // not the code the picture shows
        register.findViewById(R.id.registe).performClick();
        OpenbookDevice.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration stores no password in the account preferences.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).getString("password", ""));
        // pictureCode gives the code the stub server tied to this screen's cookie.
        type(register, R.id.authcode, OAAnswers.pictureCode(register.cookie));
        register.findViewById(R.id.registe).performClick();
        // Success shows an alert whose positive button opens WapActivity at the mail site's
        // address; the stored user type is then 2, meaning an e-mail account.
        OpenbookDevice.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("注册成功，需到邮箱验证后账号生效，到邮箱去验证",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StoreScreens.idle();
        assertEquals("http://mail.mail.example/", OpenbookDevice.next(register, WapActivity.class).getIntent().getStringExtra("URL"));
        assertEquals(2, userType());

        // The new account can log in with its e-mail address and password.
        assertNotNull(AccountTest.logIn("mailreader@mail.example", "pw123456"));
    }

    @Test
    public void aPhoneRegistersWithTheCodeItWasSentAndSeesItsAccount() {
        PersonalCenterActivity center = registerPhone("13900000001");
        assertEquals("13900000001", text(center, R.id.user_name));
        assertEquals(3, userType());
        // A new phone account's balance is 0, and it is loaded asynchronously, hence the wait.
        OpenbookDevice.idleUntil(() -> text(center, R.id.user_balance).equals("主账户：0书币"));
    }

    @Test
    public void thePersonalCentreShowsTheAccountAndItsBalance() throws Exception {
        AccountTest.logIn("reader01", "secret01");
        BookShelfActivity_v5 shelf = Robolectric.buildActivity(BookShelfActivity_v5.class).setup().get();
        shelf.findViewById(R.id.person_btn).performClick();
        PersonalCenterActivity center = OpenbookDevice.next(shelf, PersonalCenterActivity.class);
        assertEquals("reader01", text(center, R.id.user_name));
        // The expected text is built from the stub server's own balance for the account.
        String balance = "主账户：" + AccountTest.serverBalance() + "书币";
        OpenbookDevice.idleUntil(() -> text(center, R.id.user_balance).equals(balance));

        // Only the first daily-coins call to this host fails with 503, so the first click ends in
        // an error and the second succeeds.
        dropOnce("mobile.books.example");
        center.findViewById(R.id.v2_getcoin_relativeyout).performClick();    // the network fails: the wait ends
        OpenbookDevice.idleUntil(() -> !center.getDefaultProgressDialog().isShowing());
        // Resetting here makes the next wait stop at the toast of the second click.
        ShadowToast.reset();
        center.findViewById(R.id.v2_getcoin_relativeyout).performClick();    // the daily coins, asked with the user's name
        OpenbookDevice.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("恭喜您获得50书币", ShadowToast.getTextOfLatestToast());

        center.findViewById(R.id.change_password).performClick();       // a change that the server refuses
        center.oldPasswordInput.setText("not-secret01");
        center.newPasswordInput.setText("secret02");
        // The confirm button lives in the popup's content view, not in the activity's layout.
        center.popupWindow.getContentView().findViewById(R.id.confirm_change).performClick();
        OpenbookDevice.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the stored password as it was.
        assertEquals("secret01", center.getSharedPreferences("account", 0).getString("password", ""));
    }

    @Test
    public void theDailyCoinsAreGivenOnceADay() {
        registerPhone("13900000002");
        GetBookCoinActivity coins = Robolectric.buildActivity(GetBookCoinActivity.class).setup().get();
        // The coin screen asks a different host than the personal centre does, so the failure is
        // set on that host.
        dropOnce("mobile.bookstore.example");
        coins.findViewById(R.id.v2_getcoin_btn).performClick();            // the network fails: the wait ends
        OpenbookDevice.idleUntil(() -> !coins.getDefaultProgressDialog().isShowing());
        coins.findViewById(R.id.v2_getcoin_btn).performClick();
        OpenbookDevice.idleUntil(coins::isFinishing);
        assertEquals("恭喜您获得50书币", ShadowToast.getTextOfLatestToast());
        // Once the coins are given, the screen opens the personal centre and finishes, and the
        // server balance goes from 0 to 50.
        assertEquals(PersonalCenterActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
        assertEquals(50, AccountTest.serverBalance());

        GetBookCoinActivity again = Robolectric.buildActivity(GetBookCoinActivity.class).setup().get();
        again.findViewById(R.id.v2_getcoin_btn).performClick();
        OpenbookDevice.idleUntil(again::isFinishing);
        // A second request on the same day is refused, and the balance stays at 50.
        assertEquals("您今天已经领取了，请明天再来", ShadowToast.getTextOfLatestToast());
        assertEquals(50, AccountTest.serverBalance());
    }

    /** The next daily-coins request to this host fails, as when the network drops. */
    private static void dropOnce(String host) {
        AtomicBoolean dropped = new AtomicBoolean();
        StubServer.answer(host, "/RC/dayclick//daySendCoins.htm", r -> {
            // getAndSet returns false only on the first call, which gets a 503 with an empty body;
            // every later call returns null.
            if (dropped.getAndSet(true)) return null;
            r.status = 503;
            return "";
        });
    }

    /** The user type the registration kept: 3 a phone number, 2 an e-mail. */
    private static int userType() {
        // Returns 0 when no registration has stored a type.
        return RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).getInt("userType", 0);
    }

    /** Registers the phone number on the phone registration screen, refused first without a number and with wrong codes. */
    private static PersonalCenterActivity registerPhone(String phone) {
        RegisteMobileActivity register = Robolectric.buildActivity(RegisteMobileActivity.class).setup().get();
        // Registering with no phone number is refused at once with a toast.
        register.findViewById(R.id.registe).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(register, R.id.phone, phone);
        // This is the last SMS code sent to the number; comparing it after the wrong picture code
        // shows that no SMS went out.
        String earlier = RUAnswers.smsSentTo(phone);
        type(register, R.id.authcode, "ab12");                     // not the picture's code: no SMS
        register.findViewById(R.id.send_msg).performClick();
        OpenbookDevice.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(earlier, RUAnswers.smsSentTo(phone));
        // pictureCode reads the code through the screen's cookie, so it matches whichever picture
        // is current.
        type(register, R.id.authcode, OAAnswers.pictureCode(register.cookie));   // the new picture's
        register.findViewById(R.id.send_msg).performClick();
        OpenbookDevice.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        register.findViewById(R.id.send_msg).performClick();       // the same code again: used up
        OpenbookDevice.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.password, "pw123456");
        // The SMS code with an extra leading character is wrong, so registration is refused.
        type(register, R.id.ver_code, "x" + RUAnswers.smsSentTo(phone));
        // Resetting here makes the wait below stop at this click's toast and not at an earlier
        // one.
        ShadowToast.reset();
        register.findViewById(R.id.registe).performClick();
        OpenbookDevice.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(register, R.id.ver_code, RUAnswers.smsSentTo(phone));
        register.findViewById(R.id.registe).performClick();
        // Registration starts the personal centre; peeking leaves the intent queued for
        // OpenbookDevice.next to build the screen.
        OpenbookDevice.idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        return OpenbookDevice.next(register, PersonalCenterActivity.class);
    }
}
