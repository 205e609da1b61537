/*
 * Walks the tabbed store screen under Robolectric: ViewPagerActivity is set up, the originals tab
 * is clicked and its book list checked, then the subjects tab, whose first subject is opened in
 * SubjectContent_listActivity and its view count, books and marker checked. Lists fill only after
 * the clicks, so each check first waits with OpenbookDevice.idleUntil. Last, the host goes through
 * pause, stop and destroy, and the activity inside the first pager page must be destroyed with it.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.ViewPagerActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ViewPagerActivityTest {

    /** Nothing in this version opens the later version's tabbed store: it is started directly. */
    @Test
    public void theTabsShowTheOriginalsAndTheSubjectsWithTheirBooks() throws Exception {
        OpenbookDevice.prepare();
        ActivityController<ViewPagerActivity> host = Robolectric.buildActivity(ViewPagerActivity.class).setup();
        ViewPagerActivity tabs = host.get();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.v2_bookstore_icon).getVisibility());

        tabs.findViewById(R.id.v2_original).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.v2_original_icon).getVisibility());
        // The list fills after the click rather than during it, so reading the titles without this
        // wait would see no rows.
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(tabs, R.id.book_list).size() > 0);
        assertEquals(Arrays.asList("Night Market"), BookstoreMainActivityTest.titles(tabs, R.id.book_list));

        tabs.findViewById(R.id.v2_subject).performClick();
        // Waits for exactly two rows because the next assertion compares the whole list, not just
        // its first entry.
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(tabs, R.id.subject_list).size() == 2);
        assertEquals(Arrays.asList("Stories by the sea", "新增 Kitchen tales"), StoreScreens.rows(tabs, R.id.subject_list));
        StoreScreens.clickRow(tabs, R.id.subject_list, "Stories by the sea");
        SubjectContent_listActivity subject = OpenbookDevice.next(tabs, SubjectContent_listActivity.class);
        OpenbookDevice.idleUntil(() -> ((ListView) subject.findViewById(R.id.subject_listview)).getAdapter() != null);
        assertEquals("共128人浏览过", ((TextView) subject.findViewById(R.id.v5_click)).getText().toString());
        assertEquals(Arrays.asList("Harbour Lights", "The Salt Road"), BookstoreMainActivityTest.titles(subject, R.id.subject_listview));
        assertEquals(View.GONE, subject.findViewById(R.id.v5_sb).getVisibility());     // not a new subject

        // The first pager child's content view holds one view whose context is the Activity that
        // page runs; it is kept so it can be checked after the host is gone.
        Activity tab = (Activity) ((ViewGroup) ((ViewGroup) tabs.findViewById(R.id.viewpager)).getChildAt(0).findViewById(android.R.id.content)).getChildAt(0).getContext();
        host.pause().stop().destroy();                  // back: the tabs' own screens end with it
        assertTrue(tab.isDestroyed());
    }
}
