/*
 * Drives BookShelfFragment, which is an activity built with Robolectric, against StubServer. Each
 * test seeds the local database through DBAdapter or LastReadTable, or the per-user server shelf
 * map RBAnswers.SHELVES, then opens the shelf through open(). It waits for background loads with
 * Wait.until before asserting on the grid, the news flipper, the side menu and the started
 * intents. setUp resets the static flags in Constants, the signed-in user and the full-start
 * preference before every test, because static state outlives a single test. Tests that add to
 * RBAnswers.SHELVES remove their entries at the end, since that map is static too.
 */
package com.pelvolia.book.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.db.LastReadTable;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.login.LoginIfengActivity;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.Account;
import java.util.Arrays;
import java.util.LinkedHashSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import server.RBAnswers;
import server.RUAnswers;
import server.StubServer;

/** The shelf as the start opens it, on the stand-in server's books and news. */
@RunWith(AppTestRunner.class)
public class BookShelfFragmentTest {

    /**
     * Application context, used for the preferences and for the database helpers the tests open
     * themselves.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the version check has its own test
        app.getSharedPreferences("localstore", Context.MODE_PRIVATE).edit().putBoolean("is_full_start", false).commit();
        // Both flags are static, so a previous test's shelf may have left them set;
        // menuOpensAndLeadsToLogin relies on isShowMenu starting false.
        Constants.isShowMenu = false;
        Constants.isHasBookOpen = false;
        BookApp.cleanUserBean();
    }

    /** Puts a book on the shelf as the shelf's guide does. */
    private void shelve(String articleid, String title) {
        // insertGx links the book to the owner "-1", which is the owner nobody signed in reads by;
        // deletedBookLeavesTheShelfAndTheDatabase queries queryMyBFData("-1") for that reason.
        DBAdapter db = new DBAdapter(app);
        db.open();
        BFBook book = new BFBook();
        book.setArticleid(articleid);
        book.setTitle(title);
        db.insertBook(book);
        db.insertGx(articleid, "-1", 0);
        db.close();
    }

    /**
     * setup() runs the activity up to resumed, but the grid adapter is only set once the
     * background load ends, so open() polls for up to 10 seconds instead of asserting at once.
     */
    private BookShelfFragment open() throws InterruptedException {
        BookShelfFragment shelf = Robolectric.buildActivity(BookShelfFragment.class).setup().get();
        Wait.until("the shelf's books", 10, () -> shelf.getListView().getAdapter() != null);
        return shelf;
    }

    /**
     * Grid cells exist only after layout, so this waits until the grid has more than position
     * children and then returns that cell's cover image, the view the tests click and long-click.
     */
    private View bookCover(BookShelfFragment shelf, int position) throws InterruptedException {
        GridView grid = shelf.getListView();
        Wait.until("the grid's cells", 5, () -> grid.getChildCount() > position);
        return grid.getChildAt(position).findViewById(R.id.bfitem_img1);
    }

    @Test
    public void shelfShowsItsBooksAndTheServersNews() throws Exception {
        shelve("1001", "山海行记");
        BookShelfFragment shelf = open();

        assertEquals(2, shelf.getListView().getAdapter().getCount());     // the book and the add-book cell
        // Builds a fresh cell for position 0 straight from the adapter, so the title check does
        // not depend on the grid having laid out.
        assertEquals("山海行记", ((TextView) shelf.getListView().getAdapter().getView(0, null, shelf.getListView())
                .findViewById(R.id.bfitem_t1)).getText().toString());
        ViewFlipper flipper = shelf.findViewById(R.id.bookshelf_flipper);
        // The flipper gets one child per running news item, and the server's feed here gives
        // exactly one.
        Wait.until("the running news", 5, () -> flipper.getChildCount() == 1);
        assertEquals("本周热读：星河旧梦", ((TextView) flipper.getChildAt(0)).getText().toString());
        ListView news = shelf.findViewById(R.id.sliding_listview_news);
        // The side menu's news list fills on its own, so it gets its own wait for the server's two
        // items.
        Wait.until("the side menu's news", 5, () -> news.getAdapter() != null && news.getAdapter().getCount() == 2);
    }

    @Test
    public void loggedInUserGetsTheServersShelfAndTheMenuShowsTheAccount() throws Exception {
        // SignedIn.as signs the account in and returns it, and its u_id is the key of the
        // server-side shelf.
        Account user = SignedIn.as("13800000000", "reader123");
        // computeIfAbsent creates the user's set on first use, and the LinkedHashSet ignores a
        // duplicate add and keeps insertion order.
        RBAnswers.SHELVES.computeIfAbsent(user.getU_id(), k -> new LinkedHashSet<String>()).add("1002");
        BookShelfFragment shelf = open();

        // The server's shelf arrives after the local one, so the wait is for book 1002, which
        // exists only on the server, to appear in getList().
        Wait.until("the server's shelf", 10, () -> shelf.getList().stream().anyMatch(b -> "1002".equals(b.getArticleid())));
        TextView coins = shelf.findViewById(R.id.sliding_user_money);
        // The expected text is built from the server's current balance for the account, so the
        // check holds whatever balance earlier tests left.
        Wait.until("the account's coins", 10, () -> ("主账户: " + RUAnswers.user("13800000000").balance + "书币")
                .equals(coins.getText().toString()));
        assertEquals(View.GONE, shelf.findViewById(R.id.sliding_user_login).getVisibility());
        RBAnswers.SHELVES.get(user.getU_id()).remove("1002");          // the account's server shelf as it was
    }

    @Test
    public void serversShelfKeepsTheNewChaptersMarkOfABookAlreadyOnTheShelf() throws Exception {
        Account user = SignedIn.as("13800000000", "reader123");
        // Book 1001 is both on the server shelf and stored locally below, while 1002 is only on
        // the server, so the shelf must merge the two.
        RBAnswers.SHELVES.computeIfAbsent(user.getU_id(), k -> new LinkedHashSet<String>()).addAll(Arrays.asList("1001", "1002"));
        DBAdapter db = new DBAdapter(app);
        db.open();
        BFBook book = new BFBook();
        book.setArticleid("1001");
        book.setTitle("山海行记");
        db.insertBook(book);
        // Links 1001 to the signed-in user, so the merge meets it as a book already on this user's
        // shelf.
        db.insertGx("1001", user.getU_id(), 1);
        db.updateIsUp("1001", 1);                                        // new chapters were found for it
        db.close();
        BookShelfFragment shelf = open();

        Wait.until("the server's shelf", 10, () -> shelf.getList().stream().anyMatch(b -> "1002".equals(b.getArticleid())));
        // After the merge the entry for 1001 must still carry the isUp value of 1 written to the
        // database above.
        assertEquals(1, shelf.getList().stream().filter(b -> "1001".equals(b.getArticleid())).findFirst().get().getIsUp());
        RBAnswers.SHELVES.get(user.getU_id()).removeAll(Arrays.asList("1001", "1002"));
    }

    @Test
    public void emptyShelfOffersTheServersBooksAndShelvesThePickedOne() throws Exception {
        BookShelfFragment shelf = open();
        // With nothing shelved, the first-run guide panel fristgobookshelf is shown.
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.fristgobookshelf).getVisibility());
        GridView guide = shelf.findViewById(R.id.guide_gridview);
        // The guide grid is filled from the server's recommendations, and the test waits for all
        // five cells.
        Wait.until("the recommended books", 5, () -> guide.getAdapter() != null && guide.getChildCount() == 5);

        // Clicking cell 1's cover selects that book, and the next button then shelves the
        // selection and hides the guide.
        guide.getChildAt(1).findViewById(R.id.bookguide_bookimg).performClick();
        shelf.findViewById(R.id.shelfguide_next).performClick();

        assertEquals(View.GONE, shelf.findViewById(R.id.fristgobookshelf).getVisibility());
        Wait.until("the shelf to list the picked book", 10, () -> shelf.getList().size() == 2);
        // The list holds the picked book first and the add-book cell after it, which makes the
        // size 2.
        assertEquals("1002", shelf.getList().get(0).getArticleid());
    }

    @Test
    public void deletedBookLeavesTheShelfAndTheDatabase() throws Exception {
        shelve("1001", "山海行记");
        BookShelfFragment shelf = open();

        bookCover(shelf, 0).performLongClick();                          // edit mode
        // Idling the main looper runs the work posted on entering edit mode, so the next click
        // selects the book instead of opening it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        bookCover(shelf, 0).performClick();                              // picks the book
        shelf.findViewById(R.id.bookshelf_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The delete asks for confirmation in an AlertDialog, whose ensure button is looked up in
        // the dialog's window.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getWindow().findViewById(R.id.dialog_ensure).performClick();

        DBAdapter db = new DBAdapter(app);
        db.open();
        // The removal finishes in the background, so the database is polled until owner "-1" has
        // no book rows left.
        Wait.until("the book to leave the database", 5, () -> db.queryMyBFData("-1").isEmpty());
        assertEquals(1, shelf.getList().size());                         // only the add-book cell
    }

    @Test
    public void bookOpensWhereItWasLastRead() throws Exception {
        shelve("1001", "山海行记");
        // The last-read row stores the chapter textId and the position for the article, and the
        // shelf hands both to the reader.
        LastReadTable lastRead = new LastReadTable(app);
        lastRead.open();
        RDBook place = new RDBook();
        place.setArticleId("1001");
        place.setTextId("100102");
        place.setPosi(42);
        lastRead.insertLastRead(place);
        lastRead.close();
        BookShelfFragment shelf = open();

        bookCover(shelf, 0).performClick();     // fetches the contents and the first chapter, then opens the book

        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity returns that same intent.
        Wait.until("the reading screen", 10, () -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent read = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Readbook.class.getName(), read.getComponent().getClassName());
        assertEquals("1001", read.getStringExtra("aid"));
        assertEquals("100102", read.getStringExtra("textid"));
        // The default of -1 makes a missing extra fail the check instead of matching by chance.
        assertEquals(42, read.getIntExtra("beg", -1));
    }

    @Test
    public void menuOpensAndLeadsToLogin() throws Exception {
        BookShelfFragment shelf = open();

        shelf.findViewById(R.id.btnMenu).performClick();
        // The menu button sets the static flag and shows the shadow overlay beside the menu.
        assertTrue(Constants.isShowMenu);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.sliding_leftshadow).getVisibility());
        // With nobody signed in the login entry is visible, and clicking it starts
        // LoginIfengActivity.
        shelf.findViewById(R.id.sliding_user_login).performClick();

        assertEquals(LoginIfengActivity.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
    }
}
