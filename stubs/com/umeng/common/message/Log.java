/* Stand-in for Umeng common SDK: its debug log, handed on to android.util.Log. */
package com.umeng.common.message;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
