/*
 * setUp writes two bookmarks into book_1's folder with EpubUtil and builds a plain Activity as the
 * caller. BookmarkCategoryActivity.start then launches the catalog from that caller with three
 * chapter names. Each test builds the launched screen with OpenbookDevice.next, taps a row, and
 * reads back the result code and chapter extras through assertJump.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.datas.BookmarkDatas;
import com.tortemex.openbook.entity.Bookmark;
import com.tortemex.openbook.util.EpubUtil;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The reading screen's catalog and bookmarks: a pick jumps to its place, edited bookmarks are deleted. */
@RunWith(AppTestRunner.class)
public class BookmarkCategoryActivityTest {
    private final File book = new File(Constant.EPUB_FOLDER, "book_1");
    private Activity reader;

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
        // The book's folder is created before EpubUtil stores the bookmark data in it.
        book.mkdirs();
        BookmarkDatas marks = new BookmarkDatas();
        // The marks sit at chapter 0, offset 40 and chapter 2, offset 300; the second is the one
        // the delete test expects to survive.
        marks.getBookmarks().add(mark("第一章", 0, 40));
        marks.getBookmarks().add(mark("第三章", 2, 300));
        EpubUtil.addBookmarkData(book, marks);
        reader = Robolectric.buildActivity(Activity.class).setup().get();   // stands for the reading screen
        BookmarkCategoryActivity.start(reader, new String[] {"第一章", "第二章", "第三章"}, book.getPath());
    }

    @Test
    public void aChapterOfTheCatalogIsJumpedTo() {
        BookmarkCategoryActivity screen = OpenbookDevice.next(reader, BookmarkCategoryActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.chapter_list);
        assertEquals(3, list.getAdapter().getCount());              // the catalog is shown first
        // A catalog row jumps to its chapter's start: position 1 returns chapter 1 at offset 0.
        list.performItemClick(null, 1, 1);
        assertJump(screen, 1, 0);
    }

    @Test
    public void editedBookmarksAreDeletedAndTheRestJumpToTheirPlace() {
        BookmarkCategoryActivity screen = OpenbookDevice.next(reader, BookmarkCategoryActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.chapter_list);
        // The bookmark button switches the same list from chapters to the two stored marks.
        screen.findViewById(R.id.bookmark_btn).performClick();
        assertEquals(2, list.getAdapter().getCount());

        screen.findViewById(R.id.editor).performClick();
        // In edit mode the tap marks row 0, 第一章's bookmark, and delete removes it both from the
        // list and from the stored data.
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, EpubUtil.getBookmarkDatas(book).getBookmarks().size());

        // Row 0 is now 第三章's mark, so its tap returns chapter 2 at offset 300.
        list.performItemClick(null, 0, 0);
        assertJump(screen, 2, 300);
    }

    private static void assertJump(Activity screen, int chapter, int offset) {
        assertEquals(BookmarkCategoryActivity.RESULT_JUMP, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        // Using -1 as the default tells a missing extra apart from a chapter or offset of 0.
        assertEquals(chapter, data.getIntExtra(BookmarkCategoryActivity.EXTRA_CHAPTER_INDEX, -1));
        assertEquals(offset, data.getIntExtra(BookmarkCategoryActivity.EXTRA_CHAPTER_OFFSET, -1));
    }

    private static Bookmark mark(String name, int chapter, int offset) {
        Bookmark mark = new Bookmark();
        mark.name = name;
        // The percent is derived from the chapter; for example, chapter 2 gives "60%".
        mark.percent = chapter * 30 + "%";
        mark.date = "2013-05-0" + (chapter + 1);
        mark.chapterIndex = chapter;
        mark.offset = offset;
        return mark;
    }
}
