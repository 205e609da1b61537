/*
 * Checks the store's lists against the stub server's answers. The store's main list mixes section
 * headers with books, and a tapped row opens the book's info page with its id and source. The
 * index reached from the help page lists picked books and albums, and it keeps its stored picks at
 * two after being shown again. titles reduces each row's texts to the first one.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.db.StoreDaoImpl;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class BookstoreMainActivityTest {

    @Test
    public void theShelfsStoreButtonShowsTheServersBooksByList() throws Exception {
        BookstoreDetailBaseActivity store = StoreScreens.openStore();
        assertEquals(Arrays.asList("精品上架", "Harbour Lights", "Mountain Letters", "热销图书", "Quiet Engines",
                "The Salt Road", "编辑推荐", "River Kitchen", "Night Market"), titles(store, R.id.book_list));
        // The first row is the banner; 120 dp in pixels is 120 × density, for example 180 at
        // density 1.5.
        View banner = ((ListView) StoreScreens.find(store, R.id.book_list)).getChildAt(0);     // as tall as recommend_item
        assertEquals((int) (120 * store.getResources().getDisplayMetrics().density), banner.getHeight());

        StoreScreens.clickRow(store, R.id.book_list, "Quiet Engines");
        // The tapped row opens BookInforActivity with the book's id and the section it was listed
        // under.
        BookInforActivity book = OpenbookDevice.next(store, BookInforActivity.class);
        assertEquals("9003", book.getIntent().getStringExtra(BookInforActivity.EXTRA_BOOK_ID));
        assertEquals("book_hotselled", book.getIntent().getStringExtra(BookInforActivity.EXTRA_FROM));
    }

    @Test
    public void theIndexFromTheHelpPageShowsPickedBooksAndAlbums() throws Exception {
        OpenbookDevice.prepare();
        AboutActivity help = Robolectric.buildActivity(AboutActivity.class).setup().get();
        help.findViewById(R.id.bookstore_btn).performClick();
        BookstoreIndexActivity index = OpenbookDevice.next(help, BookstoreIndexActivity.class);
        List<String> expected = Arrays.asList("图书精选", "Harbour Lights", "Mountain Letters", "画报精选", "Lighthouses",
                "Harbour at night");
        // The lists load asynchronously, so the test waits until the titles equal the expected
        // order.
        OpenbookDevice.idleUntil(() -> expected.equals(titles(index, R.id.bookstore_index_book_list)));
    }

    @Test
    public void theIndexKeepsItsPickedBooksOnceWhenShownAgain() throws Exception {
        OpenbookDevice.prepare();
        AboutActivity help = Robolectric.buildActivity(AboutActivity.class).setup().get();
        help.findViewById(R.id.bookstore_btn).performClick();
        ActivityController<BookstoreIndexActivity> shown =
                Robolectric.buildActivity(BookstoreIndexActivity.class, shadowOf(help).getNextStartedActivity()).setup();
        BookstoreIndexActivity index = shown.get();
        OpenbookDevice.idleUntil(() -> titles(index, R.id.bookstore_index_book_list).contains("Harbour at night"));
        // queryRec reads the picked books stored in the local database.
        assertEquals(2, new StoreDaoImpl(index).queryRec().size());          // the two picked books

        shown.pause().resume();                                               // back from a book's page
        // Resuming runs the books and albums tasks again; after both finish, the stored picks must
        // still number two, not four.
        OpenbookDevice.idleUntil(() -> index.booksTaskFinished && index.albumTaskFinished);
        assertEquals(2, new StoreDaoImpl(index).queryRec().size());
    }

    /** The first text of each row: a section's name or a book's. */
    static List<String> titles(android.app.Activity screen, int listId) {
        List<String> rows = StoreScreens.rows(screen, listId);
        // split takes a regex, so | is escaped; a row without | keeps its whole text.
        rows.replaceAll(row -> row.split("\\|")[0]);
        return rows;
    }
}
