package com.pelvolia.cn.activitys.useractivity;

import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.AccoultHelper;
import com.tortemex.book.util.Account;
import com.tortemex.openbook.statistics.IfengOpenApp;
import java.net.URL;
import org.robolectric.RuntimeEnvironment;
import server.RUAnswers;
import server.StubServer;

/** Logs an account in through the account helper and keeps it as the reader's user, as the login screen does. */
public final class SignedIn {
    private SignedIn() {}

    public static Account as(String name, String password) throws Exception {
        return call(name, password, false);
    }

    /** Registers a new account, with the SMS code the id host sends to the number, and logs it in. */
    public static Account newAccount(String mobile, String password) throws Exception {
        return call(mobile, password, true);
    }

    private static Account call(String name, String password, boolean register) throws Exception {
        StubServer.start();
        final Account[] answer = new Account[1];
        AccoultHelper helper = new IfengOpenApp(RuntimeEnvironment.getApplication()).getAccountHelper();
        helper.setCallBack(new AccoultHelper.Callback() {
            @Override public void success(Account account) { answer[0] = account; }
            @Override public void fail(Account account) { throw new AssertionError(account.getMsg()); }
        });
        if (register) {
            new URL("http://id.tortemex.com/api/sendmsg?mobile=" + name).openStream().close();
            helper.regMobile(name, password, RUAnswers.smsSentTo(name));
        }
        else helper.login(name, password);
        Wait.until("login", 10, () -> answer[0] != null);
        helper.saveAcount(answer[0]);
        BookApp.setUserBean(answer[0]);
        return answer[0];
    }
}
