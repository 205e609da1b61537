/*
 * Covers two purchase states StubServer keeps for each user. The first test records a chapter
 * purchase on the server by calling its sub_texts URL directly and stores two unsynced local
 * records. It then has BookMenuFragment's sycnTaskOldVersionData ask the server about them, and
 * only the bought chapter may leave the unsynced set. The second test sets an account's monthly
 * flag on the server and calls showOrderStatus on ChaptersOrder's JavaScript interface. It then
 * expects both the toast and the app's user bean to report the monthly subscription.
 */
package com.pelvolia.book.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.pelvolia.book.db.RecodeHistoryTable;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.MenuAndOtherActivity;
import com.pelvolia.cn.activitys.charge.ChaptersOrder;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.Account;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.RUAnswers;

/** What the server knows of the user's purchases: chapters bought with an older version, the monthly subscription. */
@RunWith(AppTestRunner.class)
public class SyncAndMonthlyStateTest {

    @Test
    public void readingMenuSyncsTheOlderVersionsRecordsOfChaptersTheUserBought() throws Exception {
        Account me = SignedIn.newAccount("13900002001", "sync-pass");
        RUAnswers.user("13900002001").balance = 10;                        // billing is not rebuilt: the test sets it
        // openStream performs the GET and close drops the reply, and the uid and token must be the
        // new account's so the server files the purchase under it.
        new URL("http://api.novel.example/web/book.php?a=sub_texts&uid=" + me.getU_id() + "&token=" + me.getSessionId_beiwo()
                + "&textids=100303").openStream().close();                  // bought with the older version
        RecodeHistoryTable records = new RecodeHistoryTable(RuntimeEnvironment.getApplication());
        records.open();
        // Both records start in the state queryUnSyncToServerForOldVersion returns, so two are
        // pending before the sync.
        records.insertRecord(me.getU_id(), "1003", 0, "100303");
        records.insertRecord(me.getU_id(), "1003", 0, "100304");            // never bought
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MenuAndOtherActivity.class)
                .putExtra("aid", "1003").putExtra("nowtxid", "100301");
        MenuAndOtherActivity menu = Robolectric.buildActivity(MenuAndOtherActivity.class, open).setup().get();
        String tag = "android:switcher:" + R.id.content + ":0";              // the chapter list, the menu's first page
        Wait.until("the chapter list", 5, () -> menu.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((BookMenuFragment) menu.getSupportFragmentManager().findFragmentByTag(tag)).sycnTaskOldVersionData();

        // The first record can leave the unsynced set while the answer for the other is still on
        // its way, hence the sleep and looper idle that follow.
        Wait.until("the sync", 10, () -> records.queryUnSyncToServerForOldVersion("1003", me.getU_id()).size() == 1);
        Thread.sleep(500);                                                  // the other record's answer, too
        shadowOf(Looper.getMainLooper()).idle();
        // The one record left must be 100304, the chapter the server holds no purchase for.
        assertEquals("100304", records.queryUnSyncToServerForOldVersion("1003", me.getU_id()).get(0).getTextId());
        records.close();
    }

    @Test
    public void orderPageShowsTheMonthlySubscriptionTheServerKeeps() throws Exception {
        SignedIn.newAccount("13900002002", "month-pass");
        RUAnswers.user("13900002002").monthly = true;                        // billing is not rebuilt: the test sets it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChaptersOrder.class)
                .putExtra("aid", "1003").putExtra("textid", "100303");     // as the reading screen opens it
        // The aid and textid extras are the ones the reading screen passes.
        ChaptersOrder order = Robolectric.buildActivity(ChaptersOrder.class, open).setup().get();
        ((JavaScript) shadowOf(order.mWebView).getJavascriptInterface("qiyue")).showOrderStatus();   // the page's link
        Wait.until("the answer", 10, () -> "您已包月".equals(ShadowToast.getTextOfLatestToast()));
        // The answer must also update the shared user bean, not only show the toast.
        assertTrue(BookApp.getUserBean().isPayMonth());
    }
}
