/*
 * Opens each record list of a signed-in user, from the centre or directly, and checks its row
 * count against what StubServer holds for that account. The second test fills a fresh account's
 * collection and makes the list request fail. It then checks that a row shown from what the phone
 * kept can still be cancelled and that the server's favourites are emptied afterwards. rows and
 * listed are the shared helpers: listed waits for a first row, then compares the count.
 */
package com.pelvolia.cn.activitys.useractivity;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.Account;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.RUAnswers;
import server.StubServer;

/** The user's collections, bought books, reviews, pay notes and consume records, as the stand-in server keeps them. */
@RunWith(AppTestRunner.class)
public class UserRecordsTest {

    /**
     * Counts data rows only: an adapter of 5 items with one header and one footer gives 3, and a
     * list with no adapter yet gives 0.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Because it waits for any row before comparing, a list expected to hold no rows cannot pass;
     * the wait times out after ten seconds.
     */
    static void listed(String what, int count, ListView list) throws Exception {
        Wait.until(what, 10, () -> rows(list) > 0);
        assertEquals(what, count, rows(list));
    }

    @Test
    public void centreListsTheUsersBooksReviewsAndPayments() throws Exception {
        SignedIn.as("13800000000", "reader123");
        RUAnswers.User held = RUAnswers.user("13800000000");
        BookShelfFragment shelf = Screens.start();
        UserCenterPullDemo centre = Screens.centre(shelf);

        centre.findViewById(R.id.usercenter_user_collect).performClick();
        UserCollectActivity collect = next(centre, UserCollectActivity.class);
        listed("collections", held.favors.size(), ((PullToRefreshListView) collect.findViewById(R.id.usercollect_list)).getRefreshableView());
        centre.findViewById(R.id.usercenter_user_hasbuy).performClick();
        UserhasBuyActivity bought = next(centre, UserhasBuyActivity.class);
        listed("bought books", held.bought.size(), ((PullToRefreshListView) bought.findViewById(R.id.userbuy_list)).getRefreshableView());
        centre.findViewById(R.id.usercenter_user_bookreview).performClick();
        UserBookReviewActivity reviews = next(centre, UserBookReviewActivity.class);
        // At most ten reviews are expected, so a user with 14 comments shows 10 rows.
        listed("reviews", Math.min(10, held.comments.size()), ((PullToRefreshListView) reviews.findViewById(R.id.bookreview_list)).getRefreshableView());

        // no screen of the reader opens these two
        listed("pay notes", held.payNotes.size(), Robolectric.setupActivity(UserPayNoteActivity.class).findViewById(R.id.paynote_list));
        listed("consume records", held.deducts.size(), Robolectric.setupActivity(ConsumeRecordActivity.class).findViewById(R.id.consumernote_list));
    }

    @Test
    public void aFavouriteOfTheKeptListIsCancelledWhileTheListCannotBeLoaded() throws Exception {
        Account me = SignedIn.newAccount("13700006001", "collect-pass");
        // A direct request adds book 1001 to the account's favourites before any screen opens.
        new URL("http://api.novel.example/web/qy_user.php?a=synchro_myfavor&uid=" + me.getU_id() + "&token="
                + me.getSessionId_beiwo() + "&add_ids=1001").openStream().close();
        UserCollectActivity first = Robolectric.setupActivity(UserCollectActivity.class);
        listed("collections", 1, ((PullToRefreshListView) first.findViewById(R.id.usercollect_list)).getRefreshableView());

        AtomicBoolean down = new AtomicBoolean(true);              // the list's server fails; the phone keeps the last one
        StubServer.answer("appapi.example", "/web/qy_user.php", r -> {
            // Only the favourites list request fails, and only while down is set; every other
            // request, and this one after down clears, gets null from this answer.
            if (!down.get() || !"get_user_favor_booklist".equals(r.param("a"))) return null;
            r.status = 500;
            return "";
        });
        try {
            UserCollectActivity collect = Robolectric.setupActivity(UserCollectActivity.class);
            ListView list = ((PullToRefreshListView) collect.findViewById(R.id.usercollect_list)).getRefreshableView();
            listed("the kept collections", 1, list);
            // Builds the view of the first data row, past the headers, and clicks its cancel
            // control.
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.usercollect_cancle).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows(list));
        } finally {
            // Clearing down in finally lets the favourites list load normally again even when an
            // assert above failed.
            down.set(false);
        }
        Wait.until("the cancel", 10, () -> RUAnswers.user("13700006001").favors.size() == 0);
    }
}
