/*
 * Drives the book shelf screen under Robolectric, with OpenbookDevice.prepare resetting the device
 * before each test. One test checks the default books the shelf starts with, then filters them
 * through the category screen; choose feeds that screen's result back into the shelf. The other
 * selects a book in edit mode, confirms the delete dialog, and checks that both its folder and its
 * saved shelf entry are gone. Both tests read the shelf's contents through the adapter of its
 * BookShelfView.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookShelfAdapter;
import com.tortemex.openbook.datas.BookShelfDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.widget.BookShelfView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class BookShelfActivityTest {

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
    }

    @Test
    public void welcomeShelvesTheDefaultBooksAndTheCategoryFiltersThem() {
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        BookShelfAdapter adapter = adapter(shelf);
        assertEquals(3, adapter.getCount());
        BookShelfItem first = (BookShelfItem) adapter.getItem(0);
        assertEquals("白鹿原", first.getTitle());
        // Each shelf item's path is a folder, and the default epub is unpacked into it as
        // epub.dat.
        assertTrue("the default epub is extracted", new File(first.getPath(), "epub.dat").isFile());

        assertEquals(0, choose(shelf, 2).getCount());           // 画报: no album on the shelf
        assertEquals(3, choose(shelf, 1).getCount());           // 图书
    }

    @Test
    public void deletingASelectedBookRemovesItAndItsFiles() {
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        BookShelfView view = (BookShelfView) shelf.findViewById(R.id.bookshelf_view);
        BookShelfItem second = (BookShelfItem) adapter(shelf).getItem(1);

        // The editor button switches the shelf into edit mode, which the tap on the next line
        // depends on.
        shelf.findViewById(R.id.editor_choose_id).performClick();
        view.performItemClick(null, 1, 1);                      // in edit mode a tap selects
        shelf.findViewById(R.id.delete_button_id).performClick();
        // The delete button only asks for confirmation; the positive button of the newest alert
        // dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is not finished when the click returns, so the test waits until the adapter
        // shows two books.
        OpenbookDevice.idleUntil(() -> adapter(shelf).getCount() == 2);

        assertFalse(new File(second.getPath()).exists());
        BookShelfUtil.shelfDatas = null;                        // read the shelf back from its file
        BookShelfDatas saved = new BookShelfUtil(shelf).getBookItems();
        assertEquals(2, saved.size());
        // The removed book's id is looked up among items of type book; null means the saved shelf
        // no longer lists it.
        assertEquals(null, saved.findItemById(BookShelfItem.ShelfType.book, second.getId()));
    }

    private static BookShelfAdapter adapter(BookShelfActivity shelf) {
        return (BookShelfAdapter) ((BookShelfView) shelf.findViewById(R.id.bookshelf_view)).getAdapter();
    }

    /** Opens the category list from the shelf and picks the entry at position. */
    private static BookShelfAdapter choose(BookShelfActivity shelf, int position) {
        shelf.findViewById(R.id.all_show_id).performClick();
        // Peeking keeps the started intent in Robolectric's queue for the next line and saves the
        // request, which receiveResult needs to route the category screen's result back.
        Intent request = shadowOf(shelf).peekNextStartedActivityForResult().intent;
        BookShelfCategoryActivity categories = OpenbookDevice.next(shelf, BookShelfCategoryActivity.class);
        ListView list = (ListView) categories.findViewById(R.id.bookshelf_category_list);
        list.performItemClick(null, position, position);
        // Picking an entry sets the result and finishes the category screen; receiveResult then
        // delivers that code and intent to the shelf, as onActivityResult would.
        assertTrue(categories.isFinishing());
        shadowOf(shelf).receiveResult(request, shadowOf(categories).getResultCode(),
                shadowOf(categories).getResultIntent());
        return adapter(shelf);
    }
}
