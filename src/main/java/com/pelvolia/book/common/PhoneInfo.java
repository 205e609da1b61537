/*
 * Reads the installed version code and the phone identifier from PhoneUtils, both through the
 * Context given at construction.
 */
package com.pelvolia.book.common;

import android.content.Context;

import com.pelvolia.base.util.PhoneUtils;

/** Facts about this install that requests carry. */
public class PhoneInfo {
    private final Context context;

    public PhoneInfo(Context context) {
        this.context = context;
    }

    public int getCurrentVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure in the lookup, such as the package not being found, gives version 0.
            return 0;
        }
    }

    public String getImei() {
        return PhoneUtils.getPhoneImei(context);
    }
}
