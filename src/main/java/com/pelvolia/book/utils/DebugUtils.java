package com.pelvolia.book.utils;

import android.util.Log;

public class DebugUtils {
    /** Debug builds pay test amounts; this build is not one. */
    public static final boolean isDebug = false;

    public static void dlog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
