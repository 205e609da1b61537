/*
 * Opens the bookstore from the shelf, switches to the originals tab and taps its only book, then
 * checks that the book-information screen is started with that book's id and the origin value the
 * originals tab passes along.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class OriginalsActivityTest {

    @Test
    public void theOriginalsTabListsTheOriginalBooks() throws Exception {
        BookstoreDetailBaseActivity store = StoreScreens.openStore();
        StoreScreens.find(store, R.id.originals).performClick();
        // The poll ends only when the list holds exactly this one title. A list with more or fewer
        // titles keeps it waiting.
        OpenbookDevice.idleUntil(() -> Arrays.asList("Night Market").equals(BookstoreMainActivityTest.titles(store, R.id.book_list)));

        StoreScreens.clickRow(store, R.id.book_list, "Night Market");
        BookInforActivity book = OpenbookDevice.next(store, BookInforActivity.class);
        assertEquals("9005", book.getIntent().getStringExtra(BookInforActivity.EXTRA_BOOK_ID));
        assertEquals("cat_original", book.getIntent().getStringExtra(BookInforActivity.EXTRA_FROM));
    }
}
