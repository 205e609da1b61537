/*
 * Builds a two-chapter book in a temp folder and drives BookPageFactory through paging, resizing,
 * jumping and a VIP chapter on a 320 by 480 page. Places are byte offsets in the UTF-8 text:
 * chapter a is 2000 three-byte characters, 6000 bytes, and chapter b, 14 ASCII bytes, starts at
 * global offset 6000. setUp gives the factory its VIP book id, then the book, then init, and every
 * test starts on chapter 0.
 */
package com.tortemex.openbook.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.activity.LoginRegisterActivity;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.datas.EpubVipId;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;

/** How the reading screen lays a book out in pages and counts its places. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)                  // real text measuring and drawing
public class BookPageFactoryTest {
    private static final String LONG = repeat("长", 2000);     // 2000 chars, 6000 bytes: several pages
    private static final String SHORT = "Short chapter.";

    private BookPageFactory factory;
    private EpubDatas datas;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        File folder = Files.createTempDirectory("book").toFile();
        Files.write(new File(folder, "a.txt").toPath(), LONG.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "b.txt").toPath(), SHORT.getBytes(StandardCharsets.UTF_8));
        datas = new EpubDatas();
        datas.setCatalogItems(Arrays.asList("a", "b"));
        Map<String, String> files = new HashMap<String, String>();
        files.put("a", "a.txt");
        files.put("b", "b.txt");
        datas.setDatasMap(files);
        // Chapter start offsets in bytes: b begins where a's 6000 bytes end, and the total below
        // is 6000 + 14 = 6014.
        datas.setChaptersOffset(Arrays.asList(0L, 6000L));
        datas.setChaptersSize(6000L + SHORT.length());
        datas.setVipAndId(new HashMap<String, EpubVipId>());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Page size 320 by 480 on a real PageWidget; the nulls are the widget's attributes and the
        // factory's last argument.
        factory = new BookPageFactory(320, 480, new PageWidget(activity, null), activity, null);
        EpubVipId book = new EpubVipId();
        book.setBookId("9001");
        // This book id is copied onto a VIP chapter's info when the login for it is started, as
        // the third test checks.
        factory.setVipInfo(book);
        factory.openEpub(folder.getPath(), datas);
        factory.init(0, 0, "Book");
    }

    @Test
    public void pagesRunOnIntoTheNextChapterAndBackIntoTheLastPageOfTheOneBefore() {
        int pages = 1;
        while (factory.getCurrentChapterIndex() == 0) {
            factory.nextPage();
            pages++;
        }
        assertTrue("a long chapter takes several pages: " + pages, pages > 3);
        assertEquals(6000, factory.getGlobalOffset());             // chapter b starts where a's bytes end
        factory.nextPage();                                         // nothing after the last page
        assertEquals(1, factory.getCurrentChapterIndex());

        factory.prePage();
        assertEquals(0, factory.getCurrentChapterIndex());
        // Going back from b's first page lands on a's last page, not its start, so the in-chapter
        // offset is above 0.
        assertTrue("the last page of chapter a", factory.getCurrentOffset() > 0);
    }

    @Test
    public void placesAreByteOffsetsAndSurviveATextSizeChangeAndAJump() {
        factory.nextPage();
        int offset = factory.getCurrentOffset();
        // Each 长 is 3 UTF-8 bytes, so a page break at a character boundary falls on a multiple of
        // 3.
        assertEquals(0, offset % 3);                                // a page begins between 3-byte characters

        factory.setFontSize(30);                                    // bigger text, fewer characters a page
        // Re-laying at the bigger size keeps the page start at or before the old place, and still
        // past a's start.
        assertTrue(factory.getCurrentOffset() <= offset);
        assertTrue(factory.getCurrentOffset() > 0);

        factory.jumpGlobal(6005);                                   // inside chapter b
        assertEquals(1, factory.getCurrentChapterIndex());
        // 6005 is 5 bytes into chapter b; b fits on one page, so that page's offset, 0, becomes
        // the place.
        assertEquals(0, factory.getCurrentOffset());                // its only page
    }

    @Test
    public void aVipChapterNotPaidForOpensTheLoginForItsPayPageInsteadOfItsPages() {
        EpubVipId vip = new EpubVipId();
        vip.setChapterId("b");
        vip.setVipStatu("0");                                       // not free
        datas.getVipAndId().put("b", vip);
        // Turns pages until a screen is started or chapter b is reached, so the loop also ends if
        // no login ever comes.
        while (factory.getCurrentChapterIndex() == 0 && shadowOf(activity).peekNextStartedActivity() == null) {
            factory.nextPage();
        }
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The login gets the same EpubVipId under vipinfo, which now carries book id 9001 from
        // setUp.
        assertEquals(vip, login.getSerializableExtra("vipinfo"));
        assertEquals("9001", vip.getBookId());
        assertEquals(0, factory.getCurrentChapterIndex());         // the last free page stays

        // Marks b bought with the book id in the file name and the chapter id as key; the next
        // turn then enters b.
        activity.getSharedPreferences("is_serializing9001", 0).edit().putBoolean("b", true).commit();   // bought
        factory.nextPage();
        assertEquals(1, factory.getCurrentChapterIndex());
    }

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(s);
        return sb.toString();
    }
}
