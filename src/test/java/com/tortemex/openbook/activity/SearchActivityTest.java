/*
 * Opens the store and switches to its search tab, then runs two searches through search() and
 * text(): one key matching one book and one matching none. Each search is checked by its count
 * title and its rows. Views are found with StoreScreens.find, which searches the whole window
 * rather than the store activity's own views.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SearchActivityTest {

    @Test
    public void theSearchTabFindsBooksByNameAndSaysWhenItFindsNone() throws Exception {
        BookstoreDetailBaseActivity store = StoreScreens.openStore();
        store.findViewById(R.id.search).performClick();
        search(store, "salt");
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(store, R.id.search_book_list).size() == 1);
        assertEquals("共搜索到1个", text(store, R.id.search_content_title));

        search(store, "zzz");
        // The test waits on the count title; once it reads 0, the rows are expected to be empty.
        OpenbookDevice.idleUntil(() -> text(store, R.id.search_content_title).equals("共搜索到0个"));
        assertEquals(Collections.emptyList(), StoreScreens.rows(store, R.id.search_book_list));
    }

    private static void search(BookstoreDetailBaseActivity store, String key) {
        ((EditText) StoreScreens.find(store, R.id.text_search)).setText(key);
        StoreScreens.find(store, R.id.btn_search).performClick();
    }

    private static String text(BookstoreDetailBaseActivity store, int id) {
        return ((TextView) StoreScreens.find(store, id)).getText().toString();
    }
}
