/*
 * Exercises the WebView store pages: BookstoreDetailActivity opened from the shelf,
 * BookFreeActivity, and MySubVipActivity reached through the page's JavaScript interface. The
 * tests check the tab buttons built from StubServer's answer and the exact URL each WebView loads.
 * That URL carries the signed-in uid and token, or empty values when nobody is signed in. setUp
 * turns off the full start, closes the menu and signs out before each test, since these are static
 * state kept across tests.
 */
package com.pelvolia.cn.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.Account;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

/** The book city as the shelf opens it, the free books and the monthly VIP page, on the stand-in server's tabs. */
@RunWith(AppTestRunner.class)
public class BookCityActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // commit() writes synchronously, so the preference is in place before any activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("localstore", Context.MODE_PRIVATE).edit()
                .putBoolean("is_full_start", false).commit();
        Constants.isShowMenu = false;
        BookApp.cleanUserBean();           // a login of another test is kept in the class
    }

    /**
     * Returns the last URL Robolectric's WebView shadow recorded, which is all the tests compare,
     * since no page is rendered.
     */
    private static String loaded(BookCityActivity city) {
        return shadowOf(city.getmWebView()).getLastLoadedUrl();
    }

    @Test
    public void shelfOpensTheCityWhoseTabsLoadTheServersPages() throws Exception {
        BookShelfFragment shelf = Robolectric.buildActivity(BookShelfFragment.class).setup().get();
        shelf.findViewById(R.id.btnBookCity).performClick();
        Intent open = shadowOf(shelf).getNextStartedActivity();
        // The shelf's button starts BookstoreDetailActivity, which is a BookCityActivity, so it
        // has the same tabs and getmWebView.
        assertEquals(BookstoreDetailActivity.class.getName(), open.getComponent().getClassName());
        BookCityActivity city = Robolectric.buildActivity(BookstoreDetailActivity.class, open).setup().get();

        RadioGroup tabs = city.findViewById(R.id.book_city_tabs);
        // The tabs are added from the server's answer after the activity is up, four of them here.
        Wait.until("the server's tabs", 10, () -> tabs.getChildCount() == 4);
        assertEquals("今日推荐", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        // uid and token are empty because setUp signed everyone out.
        assertEquals("http://api.novel.example/web/store.php?a=index&i_type=1&ct=android&uid=&token=", loaded(city));

        ((RadioButton) tabs.getChildAt(3)).performClick();
        // The fourth tab's page URL is recorded as soon as the click returns, with no wait needed.
        assertEquals("http://api.novel.example/web/store.php?a=shuping&ct=android&uid=&token=", loaded(city));
        city.findViewById(R.id.bookcity_gosearch).performClick();
        assertEquals(BookCitySearch.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeBooksShowTheServersFreeTabsForTheUser() throws Exception {
        Account user = SignedIn.as("13800000000", "reader123");
        BookFreeActivity free = Robolectric.setupActivity(BookFreeActivity.class);

        RadioGroup tabs = free.findViewById(R.id.book_city_tabs);
        // Two free tabs come from the server for this user.
        Wait.until("the server's free tabs", 10, () -> tabs.getChildCount() == 2);
        assertEquals("包月书库", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        // The free page's URL carries only the first ten characters of the session id, while the
        // VIP URL below carries all of it.
        assertEquals("http://api.novel.example/web/store.php?a=free&cat_type=xianmian&ct=android&uid=" + user.getU_id()
                + "&token=" + user.getSessionId_beiwo().substring(0, 10), shadowOf(free.getmWebView()).getLastLoadedUrl());
    }

    @Test
    public void cityPageOpensTheUsersMonthlyVip() throws Exception {
        Account user = SignedIn.as("13800000000", "reader123");
        BookCityActivity city = Robolectric.setupActivity(BookstoreDetailActivity.class);
        // The WebView is created after setup, so the test waits for it before reaching its
        // JavaScript interface.
        Wait.until("the first page", 10, () -> city.getmWebView() != null);

        ((JavaScript) shadowOf(city.getmWebView()).getJavascriptInterface(JavaScript.NAME)).goMyvip();   // as the page calls it
        // goMyvip starts MySubVipActivity, and the test builds it from that intent to read the URL
        // it loads.
        Intent open = shadowOf(city).getNextStartedActivity();
        assertEquals(MySubVipActivity.class.getName(), open.getComponent().getClassName());
        MySubVipActivity vip = Robolectric.buildActivity(MySubVipActivity.class, open).setup().get();
        String url = shadowOf((android.webkit.WebView) vip.findViewById(R.id.my_sub_vip_webview)).getLastLoadedUrl();
        // pt and srcid come from string resources, so the expected URL reads them from the
        // activity instead of repeating their values.
        assertEquals("http://api.reader.example/web/user.php?a=mysub_vip&uid=" + user.getU_id() + "&token="
                + user.getSessionId_beiwo() + "&ct=android&pt=" + vip.getString(R.string.apptype) + "&v=1&srcid="
                + vip.getString(R.string.channel), url);
    }
}
