/*
 * Opens a book's review list and checks writing a review, replying to it and sending an empty
 * review, signed in against StubServer. reviewsOf builds and sets up the list screen. write takes
 * the input dialog that a screen has just started, fills it in and sends it, so it must follow the
 * tap that opens the dialog. After each send, the controller pauses and resumes the screen so it
 * reloads. loaded() reports when the reloaded list is ready.
 */
package com.pelvolia.cn.activitys.bookreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvolia.book.beans.bookreview.BookReviewBean;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.bookdetail.BookReadReview;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import java.time.Year;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** The reviews of a book as the reading screen opens them: listed, written, replied to, on the stand-in server. */
@RunWith(AppTestRunner.class)
public class BookReviewsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Each test starts signed out and signs in itself.
        BookApp.cleanUserBean();
    }

    private static ActivityController<BookReadReview> reviewsOf(String aid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReadReview.class).putExtra("Articleid", aid);
        return Robolectric.buildActivity(BookReadReview.class, intent).setup();
    }

    private static ListView list(android.app.Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** How many rows of reviews the screen lists once loaded (0: none, shown as such), else -1. */
    private static int loaded(BookReadReview screen) {
        // The empty-list view being shown counts as loaded with no reviews.
        if (screen.findViewById(R.id.no_book_review).getVisibility() == View.VISIBLE) return 0;
        // The count comes from the wrapped adapter, so the pull-to-refresh header and footer rows
        // are left out.
        int rows = ((HeaderViewListAdapter) list(screen, R.id.book_detail_latest_review_list).getAdapter()).getWrappedAdapter().getCount();
        // The label row is there before any reviews arrive, so a count of 1 means not yet loaded:
        // 3 rows gives 3, and 1 row gives -1.
        return rows > 1 ? rows : -1;                                   // the newest reviews' label is always there
    }

    /** Opens the dialog the screen started, types the text and sends it. */
    private static ReviewInputDialog write(android.app.Activity from, String text) {
        // Reads the intent the tap left on the opening screen, so a second call without a new tap
        // finds none.
        Intent open = shadowOf(from).getNextStartedActivity();
        ReviewInputDialog dialog = Robolectric.buildActivity(ReviewInputDialog.class, open).setup().get();
        ((EditText) dialog.findViewById(R.id.review_edt)).setText(text);
        dialog.findViewById(R.id.right_btn).performClick();
        return dialog;
    }

    @Test
    public void writtenReviewAndReplyAreListed() throws Exception {
        SignedIn.as("13800000000", "reader123");
        ActivityController<BookReadReview> controller = reviewsOf("1003");
        BookReadReview reviews = controller.get();
        // Book 1003 may have no reviews, so the wait accepts 0 as loaded.
        Wait.until("the list", 10, () -> loaded(reviews) >= 0);
        ListView rows = list(reviews, R.id.book_detail_latest_review_list);

        reviews.findViewById(R.id.book_detail_input_btn).performClick();
        // The dialog finishes itself when it sends; the server's answer comes later as a toast.
        assertTrue(write(reviews, "渡口那一段最好").isFinishing());
        Wait.until("the review taken", 10, () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().resume();                                    // back on the list, which reloads
        // Once the list has reloaded, the new review is expected at index 2 of the wrapped
        // adapter.
        Wait.until("the review listed first", 10, () -> loaded(reviews) > 0 && "渡口那一段最好".equals(
                ((BookReviewBean) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getItem(2)).getContent()));

        rows.performItemClick(rows.getChildAt(2), 2, 2);               // the review's replies
        Intent open = shadowOf(reviews).getNextStartedActivity();
        ActivityController<ReviewReplyActivity> replyController = Robolectric.buildActivity(ReviewReplyActivity.class, open).setup();
        ReviewReplyActivity replies = replyController.get();
        // mTopic is set once the reviewed topic has loaded, which the reply step relies on.
        Wait.until("the topic", 10, () -> replies.mTopic != null);
        replies.findViewById(R.id.replyBookReview).performClick();
        write(replies, "同感");
        // The two toasts are one for the review and one for the reply, each with the same success
        // text.
        Wait.until("the reply taken", 10, () -> ShadowToast.shownToastCount() == 2);  // both "评论成功"
        replyController.pause().resume();
        ListView replyRows = list(replies, R.id.reply_list);
        // The 3 children are the one reply between the two pull rows; counting children also shows
        // the list has been laid out.
        Wait.until("the reply shown", 10, () -> replyRows.getChildCount() == 1 + 2);   // laid out, between the pull rows
        assertTrue(replies.findViewById(R.id.replyBookReview).getGlobalVisibleRect(new Rect()));
        for (View row : new View[] {replies.findViewById(R.id.reply_topic_container), replyRows.getChildAt(1)}) {  // the topic's and the reply's dates
            // Both dates must start with the current year, which ties them to the posts just made.
            assertTrue(((TextView) row.findViewById(R.id.reply_time)).getText().toString().startsWith(Year.now().toString()));
        }
        // The reloaded topic must count exactly the one reply.
        assertEquals(1, replies.mTopic.getReplyCount());
    }

    @Test
    public void emptyReviewIsNotSent() throws Exception {
        SignedIn.as("13800000000", "reader123");
        ActivityController<BookReadReview> controller = reviewsOf("1001");
        // Book 1001 has reviews, so this waits for a non-empty list to compare against.
        Wait.until("the list", 10, () -> loaded(controller.get()) > 0);
        int before = loaded(controller.get());

        controller.get().findViewById(R.id.book_detail_input_btn).performClick();
        ReviewInputDialog dialog = write(controller.get(), "");
        assertTrue(dialog.isFinishing());
        controller.pause().resume();
        // The pause leaves time for any sent review to reach the server before the counts are
        // compared.
        Thread.sleep(1000);
        Wait.until("the list", 10, () -> loaded(controller.get()) > 0);
        assertEquals(before, loaded(controller.get()));
        assertEquals(null, ShadowToast.getTextOfLatestToast());          // a sent review is answered with a message
    }
}
