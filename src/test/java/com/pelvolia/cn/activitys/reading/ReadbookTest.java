/*
 * Drives Readbook under Robolectric against books served by StubServer: page and chapter turns,
 * reading settings, bookmarks and notes, and the ways a VIP chapter is bought, refused or sent on
 * to login or recharge. setUp clears what one test can leave for the next: shared preferences, the
 * static night flag and user, and downloaded chapter files. read() returns only once the first
 * page is laid out, and tap() sends a down and up pair and then runs the main looper so the turn
 * finishes. For buying, account() creates a user whose RUAnswers record holds the balance and
 * deductions. orderPage() runs the order page's own script call through its bridge and hands a
 * cancelled result back to the reader.
 */
package com.pelvolia.cn.activitys.reading;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.pelvolia.and_reader.CmccLoginActicity;
import com.pelvolia.and_reader.CmccOrderActivity;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.BookNote;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.db.LastReadTable;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.book.view.RealPageWidget;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.MenuAndOtherActivity;
import com.pelvolia.cn.activitys.bookdetail.BookDetail;
import com.pelvolia.cn.activitys.charge.ChaptersOrder;
import com.pelvolia.cn.activitys.charge.RechargeCenter;
import com.pelvolia.cn.activitys.login.LoginIfengActivity;
import com.pelvolia.cn.activitys.useractivity.Screens;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.cn.activitys.useractivity.UserCenterPullDemo;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Screenshots;
import com.pelvolia.testing.Wait;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import server.RUAnswers;
import server.StubServer;

/** The reading screen on the stand-in server's books: turning pages and chapters, its settings, notes, buying chapters. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadbookTest {
    /**
     * Where tap() lands across the page: the tests rely on LEFT turning back, RIGHT turning
     * forward and CENTER showing the menu.
     */
    private static final float LEFT = 20, CENTER = 160, RIGHT = 300;     // the page is 320 wide

    /**
     * The application context, used for preferences, databases and intents alike.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Started before anything reaches the network; SignedIn starts it again on its own.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is stored before any activity reads it.
        app.getSharedPreferences("localstore", Context.MODE_PRIVATE).edit().putBoolean("is_full_start", false).commit();
        // A static, so without this a night-mode setting from one test would carry into the next.
        Constants.isNight = false;
        // Tests begin signed out; the anonymous case in
        // vipChapterUnpaidLeadsToLoginOrRechargeAndShowsNothing depends on it.
        BookApp.setUserBean(null);
        // listFiles() gives null when the directory does not exist yet, hence the null check; the
        // exists() checks on chapter files need this emptied.
        File[] kept = new File(Constants.READNOVEL_BOOK).listFiles();     // the chapters another test downloaded
        for (int i = 0; kept != null && i < kept.length; i++) kept[i].delete();
    }

    /**
     * Returns the controller, not the activity, so tests can later pause, stop, destroy or
     * recreate it.
     */
    private ActivityController<Readbook> read(Intent intent) throws InterruptedException {
        ActivityController<Readbook> reader = Robolectric.buildActivity(Readbook.class, intent).setup();
        // mNextPage stays null until the chapter is loaded and paginated, which happens off the
        // calling thread.
        Wait.until("the chapter's first page", 10, () -> reader.get().mPageWidget.mNextPage != null);
        return reader;
    }

    /**
     * aid picks the book and textid the chapter within it.
     */
    private Intent book(String aid, String textid) {
        return new Intent(app, Readbook.class).putExtra("aid", aid).putExtra("textid", textid);
    }

    private static void tap(Readbook reader, float x) {
        // A y of 200 falls inside the text; 460 is used where a tap below the text is wanted.
        tap(reader, x, 200);
    }

    private static void tap(Readbook reader, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and the up comes 50 ms later, well short of the 800
        // ms hold that makes a long press below.
        reader.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));     // a single tap, the turn's animation
    }

    /** The page shown: the widget draws it as its next page once a turn is done. */
    private static String text(Readbook reader) {
        // The page's lines are joined with no separator, so startsWith checks hold whatever the
        // line breaks.
        return TextUtils.join("", reader.mPageWidget.mNextPage.getmContent());
    }

    private static int pageStart(Readbook reader) {
        // The page's start offset in the chapter buffer: 0 on a chapter's first page.
        return reader.getPagefactory().m_mbBufBegin;
    }

    private static void chapter(Readbook reader, View button, String textid) throws InterruptedException {
        // The chapter loads asynchronously, so the click alone does not change mCurrentChapter.
        button.performClick();
        Wait.until("chapter " + textid, 10, () -> textid.equals(reader.mCurrentChapter.getId()));
    }

    /** Opens 北风行 from the shelf (it is put there first), as a user does. */
    private ActivityController<Readbook> fromShelf() throws Exception {
        // The book and its row from insertGx are written before the shelf is built, so the shelf
        // finds them when it loads.
        DBAdapter db = new DBAdapter(app);
        db.open();
        BFBook shelved = new BFBook();
        shelved.setArticleid("1003");
        shelved.setTitle("北风行");
        db.insertBook(shelved);
        db.insertGx("1003", "-1", 0);
        BookShelfFragment shelf = Robolectric.buildActivity(BookShelfFragment.class).setup().get();
        GridView grid = shelf.getListView();
        // The grid is waited on until it has more than one child; the inserted book is the first
        // and is the one opened.
        Wait.until("the shelf's book", 10, () -> grid.getChildCount() > 1);
        grid.getChildAt(0).findViewById(R.id.bfitem_img1).performClick();
        // peek leaves the intent queued, so the get below can still take it.
        Wait.until("the reading screen", 10, () -> shadowOf(shelf).peekNextStartedActivity() != null);
        return read(shadowOf(shelf).getNextStartedActivity());
    }

    private static double contrast(int a, int b) {
        // The contrast ratio of relative luminances with 0.05 added to each: black on white gives
        // 1.05 / 0.05 = 21, the highest possible; the tests ask for at least 3.
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    @Test
    public void bookFromTheShelfIsReadPageByPageAndChapterByChapter() throws Exception {
        Readbook reader = fromShelf().get();

        assertTrue(text(reader).startsWith("　　北风从河面上吹过来的时候"));   // the chapter's text, its title line left out
        tap(reader, CENTER);
        // A tap in the middle opens the menu instead of turning.
        assertEquals(View.VISIBLE, reader.menuRl.getVisibility());
        chapter(reader, reader.readbook_nextchap, "100302");
        assertTrue(text(reader).startsWith("　　石桥镇的客栈"));
        chapter(reader, reader.readbook_prechapter, "100301");
        // Returning to the first chapter records it as last read, at position 0.
        LastReadTable lastRead = new LastReadTable(app);
        assertEquals("100301", lastRead.queryLastBook("1003").getTextId());
        assertEquals(0, lastRead.queryLastBook("1003").getPosi());

        tap(reader, RIGHT);                                                  // the first tap after a chapter change turns
        int second = pageStart(reader);
        // The first page starts at 0, so any later page starts above it.
        assertTrue(second > 0);
        // The page shown must begin with the 9 characters the buffer holds at that offset.
        assertTrue(text(reader).startsWith(reader.getPagefactory().getStringFromBuf(second, 9)));
        tap(reader, RIGHT);
        tap(reader, LEFT);
        assertEquals(second, pageStart(reader));                             // back where the second page began
        // The last-read record follows page turns too, not only chapter changes.
        assertEquals(second, lastRead.queryLastBook("1003").getPosi());

        tap(reader, CENTER);
        reader.readbook_voice.performClick();                                // the contents, the current chapter marked
        // Robolectric does not start the next activity itself, so the contents screen is built
        // from the intent the reader sent.
        MenuAndOtherActivity contents = Robolectric.buildActivity(MenuAndOtherActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        // The list fills in asynchronously; it is complete once it has its four chapter rows.
        Wait.until("the chapters", 10, () -> contents.findViewById(R.id.bookmenu_lv) != null
                && ((ListView) contents.findViewById(R.id.bookmenu_lv)).getChildCount() == 4);
        ListView chapters = contents.findViewById(R.id.bookmenu_lv);
        // The list's parent paints the background the chapter names are read against.
        int background = ((ColorDrawable) ((View) chapters.getParent()).getBackground()).getColor();
        int current = ((TextView) chapters.getChildAt(0).findViewById(R.id.chapter_tv)).getCurrentTextColor();
        int other = ((TextView) chapters.getChildAt(1).findViewById(R.id.chapter_tv)).getCurrentTextColor();
        // The current chapter's colour must differ from the others, and both must stay readable on
        // the background.
        assertTrue(current != other && contrast(current, background) >= 3 && contrast(other, background) >= 3);
        // Row 1 is the second chapter, so the contents screen must send the reader to 100302.
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        assertEquals("100302", shadowOf(contents).getNextStartedActivity().getStringExtra("textid"));
    }

    /** The colour the screen shows at the middle of the view. */
    private static int shownAt(Activity activity, View view) {
        // The class's NATIVE graphics mode makes the screenshot hold real pixels; the point is
        // taken in window coordinates, the same as the bitmap.
        Bitmap shot = Screenshots.bitmap(activity);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shot.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    @Test
    public void settingsBookmarkAndNoteOfTheReadingScreen() throws Exception {
        ActivityController<Readbook> controller = fromShelf();
        Readbook reader = controller.get();
        // The first page's end at the default size, to compare with after the font grows.
        int firstPageEnd = reader.getPagefactory().m_mbBufEnd;
        tap(reader, CENTER);
        reader.readbook_textset.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));      // the panel slides in
        // The red swatch must really be drawn on screen, not merely set on the view.
        assertEquals(app.getColor(R.color.readbook_bgred), shownAt(reader, reader.readbook_bgred));

        reader.btnReadsize2.performClick();                                  // a bigger text: less on the page
        assertEquals(2, LocalStore.getFontsize(reader));
        assertTrue(reader.getPagefactory().m_mbBufEnd < firstPageEnd);
        reader.readbook_night.performClick();
        // Night mode is stored as 1 and repaints the page with the night background.
        assertEquals(1, LocalStore.getMrnt(reader));
        assertEquals(app.getColor(R.color.readbook_bg_night), reader.mPageWidget.mNextPage.getConfig().mBackgroundColor);
        reader.readbook_bggree.performClick();
        // Choosing a background after night mode replaces the night colour.
        assertEquals(app.getColor(R.color.readbook_bggree), reader.mPageWidget.mNextPage.getConfig().mBackgroundColor);
        int light = reader.readltseek.getProgress();
        reader.btnReadlight2.performClick();
        // The stored brightness ends 30 above the seek bar's earlier progress and the window gets
        // it over 255: from 100, the value is 130 and the brightness about 0.51.
        assertEquals(light + 10 + 20, LocalStore.getMrld(reader));
        assertEquals((light + 30) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
        reader.readbook_simulation.performClick();                            // turns pages by folding them over
        assertTrue(reader.mPageWidget instanceof RealPageWidget);
        tap(reader, RIGHT, 460);                                              // below the text
        // A turned page in the folding mode still moves the start off 0, which the reopening must
        // restore.
        int kept = pageStart(reader);
        assertTrue(kept > 0);
        controller.pause().stop().destroy();                                  // closed and opened again
        reader = fromShelf().get();
        // Reopening from the shelf brings back the exact offset, not only the chapter.
        assertEquals(kept, pageStart(reader));

        reader.btnBM.performClick();
        DBAdapter db = new DBAdapter(app);
        // The bookmark is stored under the chapter and the page's start offset.
        assertTrue(db.existBookMark("1003", "100301", kept, app));

        long t = SystemClock.uptimeMillis();                                  // a long press selects the line
        reader.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        // The looper runs 800 ms with the finger down, so the long-press timer fires before the
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        reader.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 150, 0));
        assertEquals(View.VISIBLE, reader.selectionPop3.getVisibility());
        reader.pop3Note.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.noteInputBox1)).setText("渡口的老船工");
        input.cancel();                                                       // the note is kept as the box closes
        // Lets the posted work of closing the dialog run before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<BookNote> notes = db.queryBookNotes("1003", app);
        assertEquals(1, notes.size());
        assertEquals("渡口的老船工", notes.get(0).getContent());
        // The note's location and length give back the selected text, which must lie on the page
        // shown.
        String line = reader.getPagefactory().getStringFromBuf(notes.get(0).getLocation(), notes.get(0).getLength());
        assertTrue(text(reader).contains(line));
        assertEquals(1, reader.getPagefactory().loadBookNote(0, reader.getPagefactory().getPageEndLoc()).size());   // shown on the page
    }

    /** Opens the order page the reading screen sent the user to, and presses its button as the page's script would. */
    private Activity orderPage(ActivityController<Readbook> reader, ShadowActivity.IntentForResult sent) throws Exception {
        // The reader must have asked for a ChaptersOrder screen for a result.
        assertEquals(ChaptersOrder.class.getName(), sent.intent.getComponent().getClassName());
        // The reader is paused while the order page sits on top, as on a device.
        reader.pause();
        ChaptersOrder order = Robolectric.buildActivity(ChaptersOrder.class, sent.intent).setup().get();
        // The page is fetched again from the URL the WebView last loaded, so the test can find the
        // call its script makes.
        String page = new String(new URL(shadowOf(order.mWebView).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        JavaScript bridge = (JavaScript) shadowOf(order.mWebView).getJavascriptInterface("qiyue");
        // Matches a call such as qiyue.goSub('a','b','c',10), giving a, b, c and 10 as groups 1 to
        // 4.
        Matcher sub = Pattern.compile("qiyue\\.goSub\\('([^']*)','([^']*)','([^']*)',(\\d+)\\)").matcher(page);
        if (sub.find()) {
            bridge.goSub(sub.group(1), sub.group(2), sub.group(3), Integer.parseInt(sub.group(4)));
        } else {
            // Without a goSub call the page must offer the charge centre instead; the page's text
            // is the failure message.
            assertTrue(page, page.contains("qiyue.goChargeCenter()"));
            bridge.goChargeCenter();
        }
        Wait.until("the order page to close", 10, order::isFinishing);
        // The cancelled result goes to whatever activity the controller holds now, which after
        // recreate() is the new one.
        shadowOf(reader.get()).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        reader.resume();
        return order;
    }

    /** A new account with this balance (the stand-in's billing answers unpaid, so the test sets it). */
    private static RUAnswers.User account(String mobile, int balance) throws Exception {
        SignedIn.newAccount(mobile, "reader123");
        // The balance is set on the server's record, and the same record is returned so the test
        // can read it after buying.
        RUAnswers.user(mobile).balance = balance;
        return RUAnswers.user(mobile);
    }

    @Test
    public void vipChapterIsBoughtWithTheBalanceOnItsOrderPage() throws Exception {
        RUAnswers.User user = account("13900000008", 25);
        // Opening chapter 100302 directly leaves the next chapter, 100303, as the one to buy.
        ActivityController<Readbook> controller = read(book("1003", "100302"));
        Readbook reader = controller.get();
        tap(reader, CENTER);
        reader.readbook_nextchap.performClick();
        Wait.until("the order page", 10, () -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        assertFalse(Constants1.File.getFileFromTid("100303").exists());     // not even the preloading fetched it

        orderPage(controller, shadowOf(reader).getNextStartedActivityForResult());

        // 25 down to 15: the chapter cost 10.
        assertEquals(15, user.balance);
        assertEquals(1, user.deducts.size());                                 // the user centre's consume record
        // After buying, the reader stays on the chapter it was on rather than moving into the
        // bought one.
        Wait.until("the chapter read before", 10, () -> "100302".equals(reader.mCurrentChapter.getId()));
        File next = Constants1.File.getFileFromTid("100303");                 // preloaded once bought, as the user reads on
        Wait.until("the next chapter preloaded", 10, () -> next.length() > 0);
        tap(reader, CENTER);
        chapter(reader, reader.readbook_nextchap, "100303");
        // The bought chapter opens with its own text.
        assertTrue(text(reader).startsWith("　　天亮以后"));
        assertTrue(blockOffered(reader));                                     // chapters 1 to 3 saved, 4 not bought
    }

    /** Whether the download panel, opened from the menu, lets the first block of ten be downloaded. */
    private static boolean blockOffered(Readbook reader) {
        // The menu is opened first, since the download button sits in it.
        tap(reader, CENTER);
        reader.readbook_download.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));      // the panel slides in
        // The first row's button is enabled only when its block can be downloaded.
        return reader.readbook_dircachelist.getChildAt(0).findViewById(R.id.dircache_download).isEnabled();
    }

    @Test
    public void vipChapterUnpaidLeadsToLoginOrRechargeAndShowsNothing() throws Exception {
        Readbook anonymous = read(book("1003", "100302")).get();
        tap(anonymous, CENTER);
        anonymous.readbook_nextchap.performClick();
        // Signed out, the reader sends the user to log in and closes itself.
        assertEquals(LoginIfengActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
        assertTrue(anonymous.isFinishing());

        RUAnswers.User user = account("13900000009", 5);                     // less than the chapter costs
        ActivityController<Readbook> controller = read(book("1003", "100302"));
        Readbook reader = controller.get();
        tap(reader, CENTER);
        reader.readbook_nextchap.performClick();
        Wait.until("the order page", 10, () -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        // With 5 in the account the order page offers only the charge centre, which orderPage()
        // follows.
        Activity order = orderPage(controller, shadowOf(reader).getNextStartedActivityForResult());

        // The order page opened the recharge screen and nothing was taken from the 5.
        assertEquals(RechargeCenter.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, user.balance);
        tap(reader, CENTER);
        reader.readbook_nextchap.performClick();                              // still not bought: the order page again
        Wait.until("the order page", 10, () -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        // After the refusal the reader stays on 100302 and 100303 never reaches the disk.
        assertEquals("100302", reader.mCurrentChapter.getId());
        assertFalse(Constants1.File.getFileFromTid("100303").exists());
    }

    @Test
    public void downloadPanelSavesTheChaptersOnceTheVipOnesAreBought() throws Exception {
        RUAnswers.User user = account("13900000012", 30);
        ActivityController<Readbook> controller = read(book("1003", "100301"));
        Readbook reader = controller.get();
        assertTrue(blockOffered(reader));
        reader.readbook_dircachelist.getChildAt(0).findViewById(R.id.dircache_download).performClick();
        Wait.until("the order page", 10, () -> shadowOf(reader).peekNextStartedActivityForResult() != null);

        orderPage(controller, shadowOf(reader).getNextStartedActivityForResult());

        // 30 down to 10: the block cost 20, the price of the two 10-cost VIP chapters seen in the
        // other tests.
        assertEquals(10, user.balance);
        // The row's loading animation is cleared once its download is done.
        Wait.until("the row marked done", 10, () -> reader.readbook_dircachelist.getChildAt(0)
                .findViewById(R.id.dircache_loadimg).getAnimation() == null);
        // All four chapters are saved, free and bought ones alike.
        for (String textid : new String[] {"100301", "100302", "100303", "100304"}) {
            assertTrue(textid, Constants1.File.getFileFromTid(textid).exists());
        }
    }

    @Test
    public void downloadOrderPageReturnsToAReadingScreenMadeAnew() throws Exception {
        RUAnswers.User user = account("13900000013", 30);
        ActivityController<Readbook> controller = read(book("1003", "100301"));
        assertTrue(blockOffered(controller.get()));
        controller.get().readbook_dircachelist.getChildAt(0).findViewById(R.id.dircache_download).performClick();
        Wait.until("the order page", 10, () -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
        // Taken before recreate(), as the started intent belongs to the first activity.
        ShadowActivity.IntentForResult sent = shadowOf(controller.get()).getNextStartedActivityForResult();
        controller.recreate();                                                // the phone turned meanwhile

        orderPage(controller, sent);

        assertEquals(10, user.balance);
        // The recreated reader takes the result and stays open.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void autoOrderBuysInPlaceOrLeadsToRecharge() throws Exception {
        // Auto-order buys without showing the order page.
        SharedPreferenceUtils.saveAutoOrder(app, true);                       // as the settings screen's switch does
        // With a balance of 0, auto-order goes straight to the recharge screen.
        account("13900000010", 0);
        Readbook poor = read(book("1003", "100302")).get();
        tap(poor, CENTER);
        poor.readbook_nextchap.performClick();
        Wait.until("the recharge screen", 10, () -> shadowOf(poor).peekNextStartedActivity() != null);
        assertEquals(RechargeCenter.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
        // The reader does not move on to the unbought chapter.
        assertEquals("100302", poor.mCurrentChapter.getId());

        RUAnswers.User user = account("13900000011", 10);
        Readbook reader = Robolectric.buildActivity(Readbook.class, book("1003", "100304")).setup().get();
        Wait.until("the bought chapter", 10, () -> reader.mPageWidget.mNextPage != null);
        // Opening 100304 with auto-order on spends the full 10 before its page is shown.
        assertEquals(0, user.balance);
        assertTrue(text(reader).startsWith("　　去矿上的路"));
        assertTrue(blockOffered(reader));                                     // chapter 4 saved, 3 not
    }

    @Test
    public void partnerStoreChapterIsFetchedThroughItsDownloader() throws Exception {
        // A signed-in account with nothing to spend.
        account("13900000014", 0);
        Intent detailOf = new Intent(app, BookDetail.class).putExtra("Articleid", "qiyou2001");
        BookDetail detail = Robolectric.buildActivity(BookDetail.class, detailOf).setup().get();
        Wait.until("the book", 10, () -> "雾港".equals(((TextView) detail.findViewById(R.id.book_name_tv)).getText().toString()));
        // Robolectric starts nothing itself, so the reading screen is built from the detail
        // screen's intent.
        detail.findViewById(R.id.free_read_btn).performClick();          // fetches the contents, then opens the book
        Wait.until("the reading screen", 10, () -> shadowOf(detail).peekNextStartedActivity() != null);
        Readbook reader = read(shadowOf(detail).getNextStartedActivity()).get();

        assertTrue(text(reader).startsWith("港口的雾从清晨一直下到傍晚"));       // the page's markup taken out
        // The partner chapter is saved under its book id and chapter id joined by an underscore.
        assertTrue(Constants1.File.getFileFromTid("qiyou2001_200101").exists());
        tap(reader, CENTER);
        chapter(reader, reader.readbook_nextchap, "200102");
        assertTrue(text(reader).startsWith("第二天雾散了一些"));
        tap(reader, RIGHT);                                                  // its VIP chapter: the carrier's login first
        Intent login = shadowOf(reader).getNextStartedActivity();
        assertEquals(CmccLoginActicity.class.getName(), login.getComponent().getClassName());
        // The login screen is told which chapter it is for.
        assertEquals("200103", login.getStringExtra("tid"));

        // A cookie file is written where the reader looks for a previous login, so the next turn
        // takes the order path.
        Files.writeString(new File(app.getExternalCacheDir(), "cookies").toPath(), "{\"name\":\"JSESSIONID\",\"value\":\"earlier\"}\n");
        tap(reader, RIGHT);                                                  // an earlier login of the carrier's in place: its order screen
        CmccOrderActivity order = next(reader, CmccOrderActivity.class);
        // The order information fills in from the network, so it is waited on.
        Wait.until("the price", 10, () -> ((TextView) order.findViewById(R.id.user_orderinfo)).getText().toString().startsWith("1、本章为收费章节"));
        order.findViewById(R.id.cmccorder_one).performClick();              // 订阅本章
        // Each order button leads to the login screen here.
        next(order, CmccLoginActicity.class);
        order.findViewById(R.id.cmccorder_ten).performClick();              // 订阅后十章
        next(order, CmccLoginActicity.class);
        // The reader is given back the order screen's cancelled result, as it would get on return.
        shadowOf(reader).receiveResult(order.getIntent(), Activity.RESULT_CANCELED, null);
        // Taps the setting in a user centre screen to turn auto-order on.
        Screens.tap(Robolectric.setupActivity(UserCenterPullDemo.class).findViewById(R.id.setting_isBuyMouth));
        tap(reader, RIGHT);                                                  // auto-order, turned on in the user centre
        // With auto-order on, the turn still ends at the login screen.
        next(reader, CmccLoginActicity.class);
        tap(reader, LEFT);
        // Going back from 200102 lands in 200101, so none of the refused turns moved the reader
        // on.
        assertEquals("200101", reader.mCurrentChapter.getId());
    }

    @Test
    public void notesOfAPageAreThoseThatReachIntoIt() {
        DBAdapter db = new DBAdapter(app);
        // Notes at 100 to 120, 600 to 640 and 700 to 710 of chapter 100301.
        for (int[] at : new int[][] {{100, 20}, {600, 40}, {700, 10}}) {
            BookNote note = new BookNote();
            note.setArticleid("1003");
            note.setChapterId("100301");
            note.setLocation(at[0]);
            note.setLength(at[1]);
            note.setId(db.insertBookNote(note, app));
        }
        // Up to 616 the notes at 100 and 600 start inside the range; the one at 700 does not.
        assertEquals(2, db.queryBookNotes("1003", "100301", 0, 616, app).size());
        List<BookNote> second = db.queryBookNotes("1003", "100301", 616, 1238, app);
        // From 616 the note at 600 still counts, as it reaches 640, and so does the one at 700;
        // the one at 100 ends at 120.
        assertEquals(2, second.size());
        // The results come in order of location, so 600 is first.
        assertEquals(600, second.get(0).getLocation());
        // Notes of another chapter are not returned for the same range.
        assertEquals(0, db.queryBookNotes("1003", "100302", 0, 616, app).size());
    }
}
