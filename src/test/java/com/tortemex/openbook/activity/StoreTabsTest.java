/*
 * Starts the rank, category and limit-free screens directly with Robolectric and checks the books
 * each lists. The rank and category screens page with a ViewPager. Their first page is read
 * through StoreScreens by id; a later page is read from the screen's bookLists array with the
 * local titles(). The limit-free list mixes kind headings with books, and tapping a book there
 * must start BookInforActivity with that book's id.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The later version's ranks, categories and limit-free screens; nothing in this version opens them, so each is started directly. */
@RunWith(AppTestRunner.class)
public class StoreTabsTest {

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
    }

    @Test
    public void eachRankTabListsItsBooks() {
        BookSortActivity ranks = Robolectric.buildActivity(BookSortActivity.class).setup().get();
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(ranks, R.id.book_list).size() > 0);
        assertEquals(Arrays.asList("Night Market"), BookstoreMainActivityTest.titles(ranks, R.id.book_list));

        ((ViewPager) ranks.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Switching to page 1 makes that page load its list. The test polls until the list has an
        // adapter with more than two items.
        OpenbookDevice.idleUntil(() -> ranks.bookLists[1].getAdapter() != null && ranks.bookLists[1].getAdapter().getCount() > 2);
        assertEquals(Arrays.asList("Harbour Lights", "Quiet Engines", "The Salt Road", "Mountain Letters"), titles(ranks.bookLists[1]));
    }

    @Test
    public void eachCategoryTabListsItsBooks() {
        NewsActivity categories = Robolectric.buildActivity(NewsActivity.class).setup().get();
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(categories, R.id.book_list).size() > 0);
        assertEquals(Arrays.asList("Harbour Lights"), BookstoreMainActivityTest.titles(categories, R.id.book_list));

        ((ViewPager) categories.findViewById(R.id.viewpager)).setCurrentItem(2);     // 历史军事
        // Page 2 of the category screen is checked the same way and must list a single book.
        OpenbookDevice.idleUntil(() -> categories.bookLists[2].getAdapter() != null && categories.bookLists[2].getAdapter().getCount() > 2);
        assertEquals(Arrays.asList("The Salt Road"), titles(categories.bookLists[2]));
    }

    @Test
    public void theLimitFreeBooksAreListedByKindAndOpen() {
        BookstoreLimitfreeActivity limitFree = Robolectric.buildActivity(BookstoreLimitfreeActivity.class).setup().get();
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(limitFree, R.id.book_list).size() > 0);
        // Each kind heading is a row of its own, followed by its books: here one book per heading.
        assertEquals(Arrays.asList("今日限免", "The Salt Road", "限时打折", "Quiet Engines"),
                BookstoreMainActivityTest.titles(limitFree, R.id.book_list));
        StoreScreens.clickRow(limitFree, R.id.book_list, "Quiet Engines");
        // The click must have started the book-information screen, with 9003 as the tapped book's
        // id.
        Intent info = Shadows.shadowOf(limitFree).getNextStartedActivity();
        assertEquals(BookInforActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("9003", info.getStringExtra(BookInforActivity.EXTRA_BOOK_ID));
    }

    private static java.util.List<String> titles(android.widget.ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A row's first visible text, before the first "|", is taken as its title. "The Salt
            // Road|…" gives "The Salt Road", and a row without texts gives "".
            titles.add(StoreScreens.texts(list.getAdapter().getView(i, null, list)).split("\\|")[0]);
        }
        return titles;
    }
}
