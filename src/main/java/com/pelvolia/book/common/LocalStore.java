package com.pelvolia.book.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;

/** The reader's settings and login, kept in the preferences file "localstore". */
public class LocalStore {

    static final String PREFS = "localstore";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    private static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    /* login */

    public static void setCurLoginUserBean(Context context, Account account) {
        put(context, "cur_login_user", account == null ? null : new Gson().toJson(account));
        if (account != null) {
            put(context, "last_uid", account.getU_id());
        }
    }

    public static Account getCurLoginUserBean(Context context) {
        String json = sp(context).getString("cur_login_user", null);
        return json == null ? null : new Gson().fromJson(json, Account.class);
    }

    /** The uid of the user logged in now, or null. */
    public static String getCurLoginUser(Context context) {
        Account account = getCurLoginUserBean(context);
        return account == null ? null : account.getU_id();
    }

    /** The uid of the last user who logged in on this device; "-1" before anyone has. */
    public static String getLastUid(Context context) {
        return sp(context).getString("last_uid", "-1");
    }

    public static void setLastUid(Context context, String uid) {
        put(context, "last_uid", uid);
    }

    public static void setLastLoginType(Context context, Constants.LoginType type) {
        put(context, "last_login_type", type.name());
    }

    public static Constants.LoginType getLastLoginType(Context context) {
        return Constants.LoginType.valueOf(sp(context).getString("last_login_type", Constants.LoginType.def.name()));
    }

    /* start and update */

    /** The server's answer whether the book city is shown ("1") or not. */
    public static void setShowBookCity(Context context, String visible) {
        put(context, "show_book_city", visible);
    }

    /** Whether the book city is shown: the server's last answer, "1" (shown) until it has given one. */
    public static String getShowBookCity(Context context) {
        return sp(context).getString("show_book_city", "1");
    }

    public static void setBookCityType(Context context, String type) {
        put(context, "book_city_type", type);
    }

    /** When the shelf checks for a new version: 1 on a full start, 2 once a day, 3 once a week. */
    public static int getUpdate(Context context) {
        return sp(context).getInt("update", 1);
    }

    public static boolean getIsFullStart(Context context) {
        return sp(context).getBoolean("is_full_start", true);
    }

    public static void setIsFullStart(Context context, boolean full) {
        sp(context).edit().putBoolean("is_full_start", full).commit();
    }

    /** The hour (yyyyMMddHH) of the last version check. */
    public static String getUptime(Context context) {
        return sp(context).getString("uptime", "0");
    }

    public static void setUptime(Context context, String uptime) {
        put(context, "uptime", uptime);
    }

    /** The server's time (seconds) that signed requests carry. */
    public static void setTimeStamp(Context context, String timestamp) {
        put(context, "time_stamp", timestamp);
    }

    public static void setFirstInstall(Context context, int first) {
        put(context, "first_install", first);
    }

    /** Shows the first-run guides again. */
    public static void setFirstGuide(Context context) {
        context.getSharedPreferences("user_firstguide", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /* recharge */

    /** The recharge channels the server offered (its JSON answer), kept until the program is left. */
    public static String getRechargeChannelDatas(Context context) {
        return sp(context).getString("recharge_channel_datas", null);
    }

    public static void setRechargeChannleDatas(Context context, String datas) {
        put(context, "recharge_channel_datas", datas);
    }

    /** Whether new chapters of a book are bought by themselves for a user: "1" on, "0" off. */
    public static String getAuto(Context context, String uid, String aid) {
        return sp(context).getString("auto_" + uid + "_" + aid, "0");
    }

    /* reading */

    /** The reading page's text size: an index into its seven sizes (the seek bar's 0 to 6), the second at first. */
    public static int getFontsize(Context context) {
        return sp(context).getInt("fontsize", 1);
    }

    public static void setFontsize(Context context, int size) {
        put(context, "fontsize", size);
    }

    /** Brightness of the reading screen; -1 follows the system. */
    public static int getMrld(Context context) {
        return sp(context).getInt("mrld", -1);
    }

    public static void setMrld(Context context, int brightness) {
        put(context, "mrld", brightness);
    }

    /** Night mode: 1 on, 0 off. */
    public static int getMrnt(Context context) {
        return sp(context).getInt("mrnt", 0);
    }

    public static void setMrnt(Context context, int night) {
        put(context, "mrnt", night);
    }

    /** Index of the reading background in Constants.READ_BG_LIST. */
    public static int getMrbg(Context context) {
        return sp(context).getInt("mrbg", 0);
    }

    public static boolean getKeepScreenOn(Context context) {
        return sp(context).getBoolean("keep_screen_on", false);
    }
}
