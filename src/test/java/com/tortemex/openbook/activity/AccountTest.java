/*
 * Runs login and registration from the shelf's person button through to the personal centre. The
 * helpers chain: person opens the login screen from a shelf, and submit fills in the fields,
 * clicks login, and waits for either a next activity or a toast. submit returns the opened
 * PersonalCenter once its progress dialog closes, or null when only a toast came. Every test
 * begins with a prepared device, and serverBalance asks the server for the balance of the session
 * stored in preferences.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import server.OAAnswers;

/** Openbook's login and registration from the shelf's person button, and the personal centre they lead to. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
    }

    /** From the shelf: the login screen, typed in, and the personal centre it opens. */
    static PersonalCenter logIn(String name, String password) {
        return submit(person(OpenbookDevice.startToShelf()), name, password, null);
    }

    static LoginRegisterActivity person(BookShelfActivity shelf) {
        shelf.findViewById(R.id.person_btn).performClick();
        return OpenbookDevice.next(shelf, LoginRegisterActivity.class);
    }

    private static PersonalCenter submit(LoginRegisterActivity screen, String name, String password, String email) {
        // Toasts are reset first, so a toast left by an earlier submit can neither end the wait at
        // once nor be taken for this answer.
        ShadowToast.reset();
        type(screen, R.id.user, name);
        type(screen, R.id.password, password);
        // email is null for a login and filled in for a registration.
        if (email != null) {
            type(screen, R.id.email, email);
        }
        screen.findViewById(R.id.login).performClick();
        // The screen answers either by starting the next activity or by showing a toast;
        // peekNextStartedActivity leaves the intent queued, so next below can still take it.
        OpenbookDevice.idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        // No started activity means the input was refused, and the toast stays for the caller to
        // check.
        if (Shadows.shadowOf(screen).peekNextStartedActivity() == null) {
            return null;
        }
        PersonalCenter center = OpenbookDevice.next(screen, PersonalCenter.class);
        // The centre loads account data behind a progress dialog; once the dialog closes, its text
        // fields hold the loaded values.
        OpenbookDevice.idleUntil(() -> !center.getDefaultProgressDialog().isShowing());
        return center;
    }

    /** The logged-in account's balance as the stand-in server holds it (other tests buy with reader01 too). */
    static int serverBalance() {
        // Takes the session that the login stored in the account preferences and asks OAAnswers
        // for that session's account.
        String session = RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).getString("sessionId", "");
        return OAAnswers.bySession(session).balance;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewAccountRegistersThenLogsIn() {
        LoginRegisterActivity login = person(OpenbookDevice.startToShelf());
        // The switch button starts another instance of the same activity, this time for
        // registration, and the title check confirms which mode it is in.
        login.findViewById(R.id.switch_btn).performClick();
        LoginRegisterActivity register = OpenbookDevice.next(login, LoginRegisterActivity.class);
        assertEquals("注册", text(register, R.id.title_type));

        PersonalCenter center = submit(register, "newreader", "pass1234", "new@mail.example");
        assertEquals("newreader", text(center, R.id.user));
        // Logging out shows a toast and returns to the shelf, from which the same account then
        // logs in again.
        center.findViewById(R.id.logout).performClick();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        BookShelfActivity shelf = OpenbookDevice.next(center, BookShelfActivity.class);

        center = submit(person(shelf), "newreader", "pass1234", null);
        assertEquals("newreader", text(center, R.id.user));
        // A newly registered account starts with a balance of 0.
        assertEquals("账号余额：0书币", text(center, R.id.accumulate));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        LoginRegisterActivity login = person(OpenbookDevice.startToShelf());
        // The same login screen is used for both tries; submit resets toasts each time, so each
        // assertion sees the message for its own try.
        assertNull(submit(login, "reader01", "wrong", null));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // An empty password is refused with a message of its own, different from the
        // wrong-password one.
        assertNull(submit(login, "reader01", "", null));
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePersonalCentreShowsTheAccountAndItsBalance() {
        PersonalCenter center = logIn("reader01", "secret01");
        assertEquals("reader01", text(center, R.id.user));
        // The expected text is built from the server's current number in the same format as the
        // new account's check.
        assertEquals("账号余额：" + serverBalance() + "书币", text(center, R.id.accumulate));
    }
}
