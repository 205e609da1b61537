/*
 * Logs in and sets the stub server's balance for that session to 300. raise then opens the coin
 * screen, picks an amount button, submits, and returns the toast the server's answer produced.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.OAAnswers;

/** Raising book coins: the server grants it while the balance covers the amount chosen. */
@RunWith(AppTestRunner.class)
public class CoinIncreaseTest {

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
        AccountTest.logIn("reader01", "secret01");
        // The session id that the login saved in the account preferences selects the server-side
        // account.
        OAAnswers.bySession(RuntimeEnvironment.getApplication().getSharedPreferences("account", 0)
                .getString("sessionId", "")).balance = 300;   // the account's balance (other tests spend from it)
    }

    private static String raise(int button) {
        CoinIncreaseActivity raise = Robolectric.buildActivity(CoinIncreaseActivity.class).setup().get();
        raise.findViewById(button).performClick();
        // Clearing toasts first means the returned text can only come from the submit.
        ShadowToast.reset();
        raise.findViewById(R.id.submit).performClick();
        OpenbookDevice.idleUntil(() -> raise.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anAmountTheBalanceCoversIsRaisedAndALargerOneRefused() {
        // 100 fits within the balance of 300 and is granted; 500 exceeds it and is refused.
        assertEquals("您获得1.2倍的升值机会", raise(R.id.select_button_100));
        assertEquals("余额不足", raise(R.id.select_button_500));
    }
}
