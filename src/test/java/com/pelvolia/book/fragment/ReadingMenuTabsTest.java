/*
 * Opens MenuAndOtherActivity for article 1002 as a signed-in user with one bookmark in the
 * database, then works the pager's tabs. The bookmark page lists the mark and deletes it through
 * the long-click popup. ReviewFragment's input button leads to ReviewInputDialog, whose send posts
 * the text to StubServer. After pause and resume, ReviewFragment's list reloads and must hold the
 * new entry. Pages are found by the tag FragmentPagerAdapter gives them, so the index passed to
 * page() must match the tab's position in the pager.
 */
package com.pelvolia.book.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvolia.book.beans.BookMark;
import com.pelvolia.book.beans.BookReview;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.MenuAndOtherActivity;
import com.pelvolia.cn.activitys.bookreview.ReviewInputDialog;
import com.pelvolia.cn.activitys.useractivity.SignedIn;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** The reading menu's bookmark and review tabs, as the reading screen opens the menu. */
@RunWith(AppTestRunner.class)
public class ReadingMenuTabsTest {

    @Test
    public void bookmarksAreListedAndDeletedAndTheUsersReviewIsListed() throws Exception {
        StubServer.start();
        BookApp.cleanUserBean();
        SignedIn.as("13800000000", "reader123");
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        BookMark mark = new BookMark();
        mark.setArticleid("1002");
        mark.setChapterId("100201");
        mark.setChapterTitle("第一章 守灯人");
        mark.setContent("海边小站");
        db.insertBookMark(mark);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MenuAndOtherActivity.class)
                .putExtra("aid", "1002").putExtra("nowtxid", "100201");
        ActivityController<MenuAndOtherActivity> controller = Robolectric.buildActivity(MenuAndOtherActivity.class, open).setup();
        MenuAndOtherActivity menu = controller.get();
        RadioGroup tabs = menu.findViewById(R.id.tabs);

        // Checking the radio button switches the pager, and the bookmark page is then read as page
        // 1.
        tabs.check(R.id.tab_bookmarks);
        ListView marks = page(menu, 1).getView().findViewById(R.id.list);
        Wait.until("the bookmark", 5, () -> marks.getChildCount() == 1);
        marks.getChildAt(0).performLongClick();
        // The long click opens a PopupWindow rather than a dialog, so it is reached through the
        // application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.context_delete).performClick();
        // The adapter empties at once, and the database check that follows makes sure the row was
        // deleted too.
        assertEquals(0, marks.getAdapter().getCount());
        assertTrue(db.queryAllBookMark("1002", menu).isEmpty());

        tabs.check(R.id.tab_review);
        ReviewFragment mine = (ReviewFragment) page(menu, 3);
        mine.getView().findViewById(R.id.input_btn).performClick();
        // The input button starts ReviewInputDialog as an activity, and the test builds it from
        // that very intent so it receives the same extras.
        Intent write = shadowOf(menu).getNextStartedActivity();
        ReviewInputDialog dialog = Robolectric.buildActivity(ReviewInputDialog.class, write).setup().get();
        ((EditText) dialog.findViewById(R.id.review_edt)).setText("守灯人写得真好");
        dialog.findViewById(R.id.right_btn).performClick();
        // Sending is asynchronous, so the expected toast is the sign that the server has taken the
        // text.
        Wait.until("the review taken", 10, () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().resume();                                     // back on the tab, which reloads
        ListView reviews = ((PullToRefreshListView) mine.getView().findViewById(R.id.list)).getRefreshableView();
        // The expected count is the user's one entry plus two other adapter rows, and the new
        // entry sits at position 1.
        Wait.until("the user's review", 10, () -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 1 + 2);
        assertEquals("守灯人写得真好", ((BookReview) reviews.getAdapter().getItem(1)).getContent());
    }

    /**
     * Waits both for the fragment and for its view, since getView() stays null until the page has
     * created its view.
     */
    private static android.support.v4.app.Fragment page(MenuAndOtherActivity menu, int index) throws InterruptedException {
        String tag = "android:switcher:" + R.id.content + ":" + index;       // FragmentPagerAdapter's name for the page
        Wait.until("the page", 5, () -> menu.getSupportFragmentManager().findFragmentByTag(tag) != null
                && menu.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return menu.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
