/*
 * Reads facts about the device for the app: a settings id, the model name, this package's version
 * code and the screen size in pixels.
 */
package com.pelvolia.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.pelvolia.base.common.CommonApp;

public class PhoneUtils {

    /** The device id stands in for the IMEI, which apps may no longer read. */
    public static String getPhoneImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An absent id becomes an empty string, so callers always get non-null text.
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getVersionCode() {
        Context context = CommonApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenPix(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is at index 0 and height at index 1, as the default display reports them for its
        // current rotation.
        return new int[] { dm.widthPixels, dm.heightPixels };
    }
}
