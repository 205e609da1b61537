package com.pelvolia.cn.activitys.useractivity;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.RUAnswers;

/** The user's collections, bought books, reviews, pay notes and consume records, as the stand-in server keeps them. */
@RunWith(AppTestRunner.class)
public class UserRecordsTest {

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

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
        listed("reviews", Math.min(10, held.comments.size()), ((PullToRefreshListView) reviews.findViewById(R.id.bookreview_list)).getRefreshableView());

        // no screen of the reader opens these two
        listed("pay notes", held.payNotes.size(), Robolectric.setupActivity(UserPayNoteActivity.class).findViewById(R.id.paynote_list));
        listed("consume records", held.deducts.size(), Robolectric.setupActivity(ConsumeRecordActivity.class).findViewById(R.id.consumernote_list));
    }
}
