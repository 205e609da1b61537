/*
 * Opens book 1001's detail screen from an intent and checks what it shows and what its buttons do,
 * both signed in and signed out. The expected data comes from StubServer's book and from the
 * per-user records kept by RUAnswers and RBAnswers. Each test starts the server and clears the
 * signed-in user first, so a test is signed out unless it signs in. open() builds the screen and
 * waits for the book's name because the data loads after setup. Later steps wait again for
 * reviews, recommendations and chapters. Screens the buttons open are checked through the intents
 * the detail screen leaves behind.
 */
package com.pelvolia.cn.activitys.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.bookreview.ReviewReplyActivity;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.activitys.useractivity.Screens;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.Account;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.RBAnswers;
import server.RUAnswers;
import server.StubServer;

/** A book's detail page, as the search and the book city's pages open it, on the stand-in server's book 1001. */
@RunWith(AppTestRunner.class)
public class BookDetailTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Without this, a user signed in by an earlier test would still be the current user.
        BookApp.cleanUserBean();
    }

    private static BookDetail open() throws InterruptedException {
        // The detail screen takes the book id from the "Articleid" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetail.class).putExtra("Articleid", "1001");
        BookDetail detail = Robolectric.buildActivity(BookDetail.class, intent).setup().get();
        // The name is filled in only once the book's data has loaded, so seeing it shows the
        // screen is ready for the checks.
        Wait.until("the book", 10, () -> "山海行记".equals(text(detail, R.id.book_name_tv)));
        return detail;
    }

    private static String text(BookDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The three books "change one" shows, by name. */
    private static String recommended(BookDetail detail) {
        // The three names are joined with commas, so one string comparison tells whether any of
        // them changed.
        return text(detail, R.id.bookpush_name1) + "," + text(detail, R.id.bookpush_name2) + "," + text(detail, R.id.bookpush_name3);
    }

    @Test
    public void detailShowsTheBookAndItsChaptersShelvesCollectsAndOpensIt() throws Exception {
        Account user = SignedIn.as("13800000000", "reader123");
        // Removing the seeded favourite makes the first tap on collect an add rather than a
        // removal.
        RUAnswers.user("13800000000").favors.remove(0);            // the account's seed holds 1001 as a favourite
        BookDetail detail = open();
        assertEquals("林舟", text(detail, R.id.author_name_tv));
        assertEquals("5 阅币/千字", text(detail, R.id.book_price_tv));
        assertEquals("第二章 出城", text(detail, R.id.chapter_count));
        ListView reviews = ((PullToRefreshListView) detail.findViewById(R.id.book_detail_latest_review_list)).getRefreshableView();
        // The 7 rows are the hot label, 1 hot review, the newest label, 2 newest reviews, and the
        // pull-to-refresh rows before and after them.
        Wait.until("the reviews", 10, () -> reviews.getAdapter().getCount() == 5 + 2);  // hot 1 and newest 2, their labels, pull rows

        detail.findViewById(R.id.book_exist).performClick();           // add to the shelf
        Wait.until("the shelf sync", 10, () -> "加入书架同步成功".equals(ShadowToast.getTextOfLatestToast()));
        // The shelf entry is checked twice: in the local database under the signed-in user's id,
        // and in the server's shelf record for that same id.
        assertTrue(new DBAdapter(detail).exitBookGx("1001", user.getU_id()));      // on the shelf of who added it
        assertTrue(RBAnswers.SHELVES.get(user.getU_id()).contains("1001"));

        detail.findViewById(R.id.favorites).performClick();            // collect
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourite is appended, so the last entry of the list is the one just added.
        assertEquals("1001", RUAnswers.user("13800000000").favors.get(RUAnswers.user("13800000000").favors.size() - 1)
                .getAsJsonObject().get("articleid").getAsString());
        // The count is taken after the add, so the second tap can be checked to remove exactly
        // one.
        int favors = RUAnswers.user("13800000000").favors.size();
        detail.findViewById(R.id.favorites).performClick();            // and take it back
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(favors - 1, RUAnswers.user("13800000000").favors.size());

        detail.findViewById(R.id.go_menu_btn).performClick();          // the chapters
        Intent menuIntent = shadowOf(detail).getNextStartedActivity();
        BookDetailBookMenu menu = Robolectric.buildActivity(BookDetailBookMenu.class, menuIntent).setup().get();
        ListView chapters = menu.findViewById(R.id.bookmenu_lv);
        // The menu's adapter is set only after the chapters load, so it may be null at first; book
        // 1001 has 2 chapters.
        Wait.until("the chapters", 10, () -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 2);

        detail.findViewById(R.id.free_read_btn).performClick();         // read
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(Readbook.class.getName(), read.getComponent().getClassName());
        assertEquals("1001", read.getStringExtra("aid"));
    }

    @Test
    public void changeOneShowsAnotherSetWithoutTheViewedBookOnEachAsk() throws Exception {
        BookDetail detail = open();
        Wait.until("the recommendations", 10, () -> detail.findViewById(R.id.bookpush_name1) != null);
        // Two asks in a row check that every tap brings a new set, not only the first.
        for (int ask = 0; ask < 2; ask++) {
            String shown = recommended(detail);
            detail.findViewById(R.id.change_one_btn).performClick();
            // Each new set must differ from the one shown before the tap and must not hold the
            // viewed book's own name.
            Wait.until("another set", 10, () -> !recommended(detail).equals(shown) && !recommended(detail).contains("山海行记"));
        }
    }

    @Test
    public void tapsOnTheReviewListsLabelsOpenNoReview() throws Exception {
        BookDetail detail = open();
        ListView reviews = ((PullToRefreshListView) detail.findViewById(R.id.book_detail_latest_review_list)).getRefreshableView();
        Wait.until("the reviews", 10, () -> reviews.getAdapter().getCount() == 5 + 2);
        // In list positions, 0 is the top pull row, 1 the hot label and 3 the newest label;
        // tapping a label must start nothing.
        reviews.performItemClick(null, 1, 1);                           // the hot label
        reviews.performItemClick(null, 3, 3);                           // the newest label
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void loggedOutUserCanNeitherCollectNorReviewNorReply() throws Exception {
        BookDetail detail = open();

        detail.findViewById(R.id.favorites).performClick();
        assertEquals("请登录后添加收藏", ShadowToast.getTextOfLatestToast());
        // Both refusals show a toast and start no screen, which the next assertion checks.
        detail.findViewById(R.id.book_detail_input_btn).performClick();
        assertEquals("请登录后，添加书评", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        ListView reviews = ((PullToRefreshListView) detail.findViewById(R.id.book_detail_latest_review_list)).getRefreshableView();
        Wait.until("the reviews", 10, () -> reviews.getAdapter().getCount() == 5 + 2);
        reviews.performItemClick(null, 4, 4);                           // the newest review (pull row, hot label, hot one, label)
        // Opening a review's replies needs no login; only sending a reply does.
        ReviewReplyActivity replies = Screens.next(detail, ReviewReplyActivity.class);
        Wait.until("the topic", 10, () -> ((TextView) replies.findViewById(R.id.review_user)).length() > 0);
        // The toast count is read first, so the check below proves the tap added exactly one toast
        // rather than finding an older one again.
        int toasts = ShadowToast.shownToastCount();
        replies.findViewById(R.id.replyBookReview).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请登录后，添加书评", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(replies).getNextStartedActivity());
    }
}
