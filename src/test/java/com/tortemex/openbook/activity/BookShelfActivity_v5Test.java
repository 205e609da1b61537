/*
 * Exercises the later shelf, its cloud menu and the help pages on top of the program's normal
 * start. start prepares the device and lets OpenbookDevice.startToShelf put the default books in
 * place. It then builds a fresh BookShelfActivity_v5 and waits until its five books and its banner
 * have loaded; titles reads the shelf's adapter in order. cloudMenu opens the cloud popup and
 * clicks one entry, and button searches a view tree for the visible Button that ends the help
 * pages.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.pelvolia.testing.AppTestRunner;
import com.renmevik.loader.BeanLoader;
import com.tortemex.openbook.IfengOpenApp;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.service.DownLoadService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The later version's shelf and help pages. Nothing in this version opens them (only the later version's screens
 * do), so they are started directly; the shelf after the program's start has put the default books on the shelf.
 */
@RunWith(AppTestRunner.class)
public class BookShelfActivity_v5Test {

    @Test
    public void theShelfListsItsBooksWithTheServersAndItsBanner() throws Exception {
        BookShelfActivity_v5 shelf = start();
        // The shelf's three default books come first, then the two the server supplies.
        assertEquals(Arrays.asList("白鹿原", "金瓶梅", "看见", "Harbour Lights", "Mountain Letters"), titles(shelf));
        // The banner view's tag holds the URL of the image it shows, so the test checks the tag
        // rather than pixels.
        assertEquals("http://res.books.example/images/book/9006.jpg", shelf.recommendImage.getTag());

        // the shelf opened again lists them from its database: last read first
        BookShelfActivity_v5 again = Robolectric.buildActivity(BookShelfActivity_v5.class).setup().get();
        assertEquals(Arrays.asList("Mountain Letters", "Harbour Lights", "白鹿原", "金瓶梅", "看见"), titles(again));
    }

    @Test
    public void syncingFromTheCloudMenuAsksToLogInFirstThenBringsTheAccountsBooks() throws Exception {
        BookShelfActivity_v5 shelf = start();
        // Entry 0 of the popup; with no one logged in, it shows a toast and opens the login screen
        // with the sync-progress action.
        cloudMenu(shelf, 0);                                                   // 同步进度
        assertEquals("登陆后才可以使用同步进度功能", ShadowToast.getTextOfLatestToast());
        LoginRegisterActivity login = OpenbookDevice.next(shelf, LoginRegisterActivity.class);
        assertEquals(LoginRegisterActivity.ACTION_SYNC_PROGRESS, login.getIntent().getAction());
        AccountTest.type(login, R.id.user, "reader01");
        AccountTest.type(login, R.id.password, "secret01");
        login.findViewById(R.id.login).performClick();
        // Login talks to the stub server and finishes later, so the test waits for the screen to
        // finish before using the menu again.
        OpenbookDevice.idleUntil(login::isFinishing);

        cloudMenu(shelf, 1);                                                   // 同步书籍: the synced list
        PersonalCenter center = OpenbookDevice.next(shelf, PersonalCenter.class);
        center.findViewById(R.id.sync).performClick();
        ListView books = (ListView) center.findViewById(R.id.sync_list);
        // The test waits until the list has an adapter, which the sync answer sets.
        OpenbookDevice.idleUntil(() -> books.getAdapter() != null);
        assertEquals("Harbour Lights|Night Market", StoreScreens.texts(books));

        Adapter synced = books.getAdapter();
        View row = synced.getView(0, null, books);
        row.findViewById(R.id.button).performClick();                         // Harbour Lights is downloaded
        // runDownload completes the download of book 9001 that the row's button started, and the
        // shelf then opens the book in DetailActivity.
        OpenbookDevice.runDownload(center, "9001");
        OpenbookDevice.next(shelf, DetailActivity.class);                      // the shelf opens the book it got
        // Passing row back as convertView recycles it for position 1. This checks that the reused
        // button is rebound to Night Market and does not still act for Harbour Lights.
        row = synced.getView(1, synced.getView(0, row, books), books);         // its row, reused for Night Market
        // A bare ACTION_DOWN, with no matching up, must not open anything by itself.
        row.findViewById(R.id.button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNull(shadowOf(center).getNextStartedActivity());                 // the touch opens no book
        row.findViewById(R.id.button).performClick();
        // The click starts DownLoadService with book id 9005, the id behind Night Market's row.
        assertEquals("9005", shadowOf(center.getApplication()).getNextStartedService().getStringExtra(DownLoadService.EXTRA_BOOK_ID));
    }

    @Test
    public void turningTheShelfKeepsTheProgramsLoaders() throws Exception {
        OpenbookDevice.prepare();
        // setup runs create, start and resume, leaving a live controller that configurationChange
        // can recreate.
        ActivityController<BookShelfActivity_v5> shelf = Robolectric.buildActivity(BookShelfActivity_v5.class).setup();
        IfengOpenApp app = (IfengOpenApp) shelf.get().getApplication();
        BeanLoader loader = app.getBeanLoader();
        Configuration turned = new Configuration(shelf.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        shelf.configurationChange(turned);                                     // its only screen, made again
        // After the screen is recreated, the application's BeanLoader is still the same instance
        // it was before the turn.
        assertSame(loader, app.getBeanLoader());
    }

    private static void cloudMenu(BookShelfActivity_v5 shelf, int item) {
        shelf.findViewById(R.id.bookshelf_cloud).performClick();
        // The cloud button shows a PopupWindow, and Robolectric records the latest one on the
        // application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) menu.getContentView()).getChildAt(item).performClick();
    }

    @Test
    public void theLastHelpPageStartsTheShelf() throws Exception {
        OpenbookDevice.prepare();
        HelpActivity_noactivity help = Robolectric.buildActivity(HelpActivity_noactivity.class).setup().get();
        android.view.View flow = help.findViewById(R.id.viewflow);
        // Three swipes from x 400 to 100 move the flow from the first page to the fourth;
        // StoreScreens.idle lets each page change settle before the next swipe.
        for (int page = 0; page < 3; page++) {
            long t = SystemClock.uptimeMillis();
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 300, 0));
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
            StoreScreens.idle();
        }
        assertEquals("开始阅读", StoreScreens.texts(flow));     // the last of the four pages shows
        // button picks the first shown Button in the flow, which is the one on the last page.
        button(flow).performClick();
        OpenbookDevice.next(help, BookShelfActivity_v5.class);
        // Starting the shelf from the last page stores firstStart as true in the "is" preferences.
        assertTrue(help.getSharedPreferences("is", 0).getBoolean("firstStart", false));
    }

    private static android.view.View button(android.view.View view) {
        // Depth-first search: isShown is false when the view or any ancestor is hidden, so buttons
        // on pages not displayed are skipped; the method returns null if nothing matches.
        if (view instanceof android.widget.Button && view.isShown()) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = button(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static BookShelfActivity_v5 start() throws Exception {
        OpenbookDevice.prepare();
        // The first shelf is started so the program's start puts the default books in place for
        // the later shelf to list.
        OpenbookDevice.startToShelf();
        BookShelfActivity_v5 shelf = Robolectric.buildActivity(BookShelfActivity_v5.class).setup().get();
        // Both the list and the banner load asynchronously, so the wait ends only when there are
        // five titles and the banner has a tag.
        OpenbookDevice.idleUntil(() -> titles(shelf).size() == 5 && shelf.recommendImage.getTag() != null);
        return shelf;
    }

    static List<String> titles(BookShelfActivity_v5 shelf) {
        // Items are read straight from the shelf view's adapter, in display order.
        Adapter adapter = shelf.shelfView.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((BookShelfItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }
}
