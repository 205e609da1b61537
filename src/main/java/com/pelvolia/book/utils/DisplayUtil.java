package com.pelvolia.book.utils;

import com.pelvolia.base.common.CommonApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DisplayUtil {

    private static int sp(float sp) {
        return (int) (sp * CommonApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The reading page's seven text sizes (pixels), smallest first. */
    public static int getFont1() {
        return sp(14);
    }

    public static int getFont2() {
        return sp(16);
    }

    public static int getFont3() {
        return sp(18);
    }

    public static int getFont4() {
        return sp(20);
    }

    public static int getFont5() {
        return sp(22);
    }

    public static int getFont6() {
        return sp(24);
    }

    public static int getFont7() {
        return sp(26);
    }

    /** The space between the reading page's lines (pixels). */
    public static int readTextFontSpaceSize() {
        return sp(8);
    }

    /** The size of a chapter's title on the reading page (pixels). */
    public static int readTextTitleFondSize() {
        return sp(24);
    }

    /** A time (milliseconds) as the lists show it. */
    public static String getTimeStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
