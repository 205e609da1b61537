package com.tortemex.openbook.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.activity.BookShelfActivity;
import com.tortemex.openbook.adapter.BookShelfAdapter;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.widget.BookShelfView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DownLoadServiceTest {

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
    }

    @Test
    public void aBookDownloadedFromTheServerIsDecryptedExtractedAndShelved() {
        BookShelfActivity shelf = OpenbookDevice.startToShelf();
        OpenbookDevice.download(shelf, "9001", "book", "http://res.books.example/images/book/9001.jpg", "Harbour Lights");

        BookShelfAdapter adapter = (BookShelfAdapter) ((BookShelfView) shelf.findViewById(R.id.bookshelf_view)).getAdapter();
        assertEquals(4, adapter.getCount());
        BookShelfItem book = adapter.getItems().findItemById(BookShelfItem.ShelfType.book, "9001");
        assertNotNull(book);
        assertEquals("Harbour Lights", book.getTitle());
        assertEquals(0, book.getProgress());
        assertTrue("cover saved", new File(book.getCoverPath()).isFile());
        assertTrue("chapters converted", new File(book.getPath(), "chapter1.html.txt").isFile());
        assertTrue("download file removed", !new File(book.getPath() + ".epub").exists());
    }
}
