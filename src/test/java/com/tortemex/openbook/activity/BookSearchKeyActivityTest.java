/*
 * Tests the keyword page, started on its own. It loads the hot keywords and the recommended books;
 * tapping a hot keyword opens SearchActivity with the matching results, and that keyword is kept
 * in a history that a new instance reads back and the delete button clears.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class BookSearchKeyActivityTest {

    /** Nothing in this version opens the keyword page (the later shelf's search button does): started directly. */
    @Test
    public void aHotKeywordIsSearchedAndKeptInTheHistory() throws Exception {
        OpenbookDevice.prepare();
        BookSearchKeyActivity keys = Robolectric.buildActivity(BookSearchKeyActivity.class).setup().get();
        GridView hot = (GridView) keys.findViewById(R.id.v5_hot_search);
        // The grid's adapter and the recommendation adapter are only set once their loads finish,
        // so the wait checks both.
        OpenbookDevice.idleUntil(() -> hot.getAdapter() != null && keys.recommendAdapter != null);
        assertEquals(Arrays.asList("Harbour", "Salt", "Kitchen", "Ada Lane", "Night"), keys.keywords);
        assertEquals(Arrays.asList("River Kitchen", "Night Market"), BookstoreMainActivityTest.titles(keys, R.id.v5_booklist_search));

        // Position 1 is the second keyword, Salt, whose search is expected to find one book.
        hot.performItemClick(null, 1, 1);
        SearchActivity search = OpenbookDevice.next(keys, SearchActivity.class);
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(search, R.id.search_book_list).size() == 1);
        assertEquals(Arrays.asList("The Salt Road"), BookstoreMainActivityTest.titles(search, R.id.search_book_list));

        // A second instance reads back the history saved by the search, with Salt first.
        BookSearchKeyActivity again = Robolectric.buildActivity(BookSearchKeyActivity.class).setup().get();
        assertEquals(Arrays.asList("Salt", ""), again.historyKeywords);
        again.findViewById(R.id.img_del).performClick();
        // The looper runs before the check, so any work the delete posted has finished by the time
        // the history is expected empty.
        StoreScreens.idle();
        assertEquals(Arrays.asList(), again.historyKeywords);
    }
}
