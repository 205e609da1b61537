/*
 * Writes to the Android log under one tag. error passes the message through String.valueOf, so a
 * null message is still logged.
 */
package com.pelvolia.base.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "pelvolia";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
