package com.pelvolia.book.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelvolia.base.common.CommonApp;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.cn.R;

public class CommonUtils {

    /** The channel the program was published through (meta-data UMENG_CHANNEL), else the built-in one. */
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.getString("UMENG_CHANNEL") != null) {
                return meta.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugUtils.dlog("CommonUtils", e.toString());
        }
        return getCustomChannel(context);
    }

    /** The channel built into the program (srcid). */
    public static String getCustomChannel(Context context) {
        return context.getResources().getString(R.string.channel);
    }

    /** Signs the channel for the time t (srcauth): the first ten hex digits of the MD5 of both. */
    public static String getCustomAuth(long t) {
        return Util.md5(getCustomChannel(CommonApp.getInstance()) + t).substring(0, 10);
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Remembers who logged in last and how. */
    public static void saveLoginStatus(Context context, String uid, Constants.LoginType type) {
        LocalStore.setLastUid(context, uid);
        LocalStore.setLastLoginType(context, type);
    }

    /** The text with every character outside ASCII written as %XX bytes of charset, as an address needs. */
    public static String toUtf8String(String s, String charset) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 128) {
                sb.append(c);
                continue;
            }
            try {
                for (byte b : String.valueOf(c).getBytes(charset)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** After a book was updated: drops its kept table of contents, so the new chapters are loaded. */
    public static void delCacheAfterUpbook(BFBook book) {
        Util.menuFile(book.getArticleid()).delete();
    }
}
