/*
 * Stand-in for Umeng's analytics agent (com.mobclick.android), an outside statistics service that is not
 * rebuilt: it only logs what the screens report.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, int value) {
        Log.d(TAG, "event " + eventId + " " + value);
    }
}
