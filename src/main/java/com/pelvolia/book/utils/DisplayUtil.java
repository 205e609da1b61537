package com.pelvolia.book.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DisplayUtil {

    /** A time (milliseconds) as the lists show it. */
    public static String getTimeStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
