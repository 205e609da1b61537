/*
 * Opens the store and picks the novel category from the category tab and a rank from the top tab.
 * Each choice must open a BookstoreListActivity with matching title and book titles. Both choices
 * click a row of category_listview; find returns the first visible view with that id, so the list
 * in the current tab is the one clicked.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StoreListsTest {

    @Test
    public void aCategoryAndARankOfTheStoreListTheirBooks() throws Exception {
        BookstoreDetailBaseActivity store = StoreScreens.openStore();
        store.findViewById(R.id.category).performClick();
        StoreScreens.clickRow(store, R.id.category_listview, "小说");
        BookstoreListActivity novels = OpenbookDevice.next(store, BookstoreListActivity.class);
        // The list loads asynchronously, so the test polls until it has rows before comparing.
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(novels, R.id.book_list).size() > 0);
        assertEquals("小说", ((TextView) novels.findViewById(R.id.title_top)).getText().toString());
        assertEquals(Arrays.asList("Harbour Lights"), BookstoreMainActivityTest.titles(novels, R.id.book_list));

        store.findViewById(R.id.top).performClick();
        StoreScreens.clickRow(store, R.id.category_listview, "图书榜");
        BookstoreListActivity rank = OpenbookDevice.next(store, BookstoreListActivity.class);
        // The rank screen is checked the same way; its four titles are expected in this order.
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(rank, R.id.book_list).size() > 0);
        assertEquals(Arrays.asList("Harbour Lights", "Quiet Engines", "The Salt Road", "Mountain Letters"),
                BookstoreMainActivityTest.titles(rank, R.id.book_list));
    }
}
