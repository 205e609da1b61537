package com.pelvolia.book.common;

import android.graphics.Color;
import android.os.Environment;

import java.util.Arrays;
import java.util.List;

/** The reader's shared settings and the screen state its activities hand each other. */
public class Constants {

    /** How the current user logged in. */
    public enum LoginType {
        def, qq, sina
    }

    /** Where downloaded books and chapters are kept. */
    public static final String READNOVEL_BOOK =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/pelvolia/book/";

    /** Background colours of the reading page, chosen by index. */
    public static final List<Integer> READ_BG_LIST = Arrays.asList(
            Color.rgb(0xF5, 0xEE, 0xDC), Color.rgb(0xE3, 0xED, 0xCD), Color.rgb(0xDC, 0xE6, 0xF0), Color.rgb(0x2B, 0x2B, 0x2B));

    /** Chapters of a book for a logged-in user: articleid, textids, uid, token, auth, t, v, ct, pt, srcid. */
    public static final String requestUrl = "http://api.novel.example/web/book.php?a=vip_texts&articleid=%s&textids=%s"
            + "&uid=%s&token=%s&auth=%s&t=%s&v=%s&ct=%s&pt=%s&srcid=%s&data=json";
    /** The free chapter for a reader who is not logged in: textid. */
    public static final String requestUnloginUrl = "http://api.novel.example/web/book.php?a=texts&textids=%s&ct=android&data=json";

    /** The shelf's side menu is open. */
    public static boolean isShowMenu = false;
    /** Another screen asked the shelf to close its side menu when it comes back. */
    public static boolean isprocessSlid = false;
    /** The shelf is in its delete (edit) mode or shows a guide over the books. */
    public static boolean hasShowDele = false;
    public static boolean hasImgCatch = false;
    /** A book is being opened (its opening animation runs). */
    public static boolean isHasBookOpen = false;
    /** Books are being moved on the shelf. */
    public static boolean isMoveMore = false;
    /** The reading screen is in night mode. */
    public static boolean isNight = false;
}
