/*
 * Follows the shelf's news item through the web pages it opens, checking each screen's loaded URL,
 * title and script bridge. The shelf's started intent builds the page's activity. The page's
 * bridge, registered on its WebView under the name "qiyue", is then called directly. Each bridge
 * call leaves a started intent on the page, and that intent builds the next screen. StubServer is
 * started before the shelf is built because the shelf's news comes from it.
 */
package com.pelvolia.cn.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.SlidingWebViewActivity;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StubServer;

/** The web pages the shelf opens, and the pages their script bridge opens in turn. */
@RunWith(AppTestRunner.class)
public class ReadingActivityTest {

    @Test
    public void shelfNewsOpensItsPageWhoseBridgeOpensTheReadingAndInfoPages() throws Exception {
        StubServer.start();
        // The flag is written with commit, so it is already stored when the shelf activity is
        // built and set up.
        RuntimeEnvironment.getApplication().getSharedPreferences("localstore", Context.MODE_PRIVATE).edit()
                .putBoolean("is_full_start", false).commit();
        BookShelfFragment shelf = Robolectric.buildActivity(BookShelfFragment.class).setup().get();
        ViewFlipper flipper = shelf.findViewById(R.id.bookshelf_flipper);
        // The news item arrives after the shelf is set up, so the test waits for the flipper to
        // hold its one child before clicking it.
        Wait.until("the running news", 10, () -> flipper.getChildCount() == 1);
        flipper.getChildAt(0).performClick();

        Intent news = shadowOf(shelf).getNextStartedActivity();
        assertEquals(SlidingWebViewActivity.class.getName(), news.getComponent().getClassName());
        SlidingWebViewActivity page = Robolectric.buildActivity(SlidingWebViewActivity.class, news).setup().get();
        WebView web = page.findViewById(R.id.slidinginfo_webview);
        assertEquals("http://m.example/news/3", shadowOf(web).getLastLoadedUrl());
        assertEquals("本周热读：星河旧梦", ((TextView) page.findViewById(R.id.infotitle)).getText().toString());

        // Robolectric's WebView runs no script: the bridge is called as the page would call it
        JavaScript bridge = (JavaScript) shadowOf(web).getJavascriptInterface("qiyue");
        // The bridge belongs to the page, so the reading screen's intent is taken from the page's
        // started activities, not the shelf's.
        bridge.goReading("http://m.example/news/1", "新书上架");
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        WebView readingWeb = reading.findViewById(R.id.reading_webview);
        assertEquals("http://m.example/news/1", shadowOf(readingWeb).getLastLoadedUrl());
        // The reading screen registers its own bridge under the same name the page uses.
        assertTrue(shadowOf(readingWeb).getJavascriptInterface("qiyue") instanceof JavaScript);
        assertEquals(View.VISIBLE, reading.findViewById(R.id.reading_title_layout).getVisibility());
        assertEquals("新书上架", ((TextView) reading.findViewById(R.id.reading_title)).getText().toString());

        bridge.goUsercp();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Only the start of the URL is checked, since its query goes on past the user action.
        assertTrue(shadowOf((WebView) info.findViewById(R.id.my_info_webview)).getLastLoadedUrl()
                .startsWith("http://api.reader.example/web/user.php?a=user"));
    }
}
