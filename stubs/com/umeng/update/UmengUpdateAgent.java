/*
 * Stand-in for Umeng's update agent, an outside service that is not rebuilt: it finds no update. The
 * reader's own version check (BanbenxinThread, MyAutoUpdate) does the real work.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        android.util.Log.d("UmengUpdateAgent", "no update (only wifi: " + updateOnlyWifi + ")");
    }
}
