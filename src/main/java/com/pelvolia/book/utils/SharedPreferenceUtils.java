package com.pelvolia.book.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolia.book.view.PageWidgetFactory;

/** Small records kept in the preferences file "shared_utils". */
public class SharedPreferenceUtils {
    private static final String PREFS = "shared_utils";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether this push message has been shown already. */
    public static boolean hasSuchPushMessage(Context context, String content) {
        return sp(context).getStringSet("push_messages", new java.util.HashSet<String>()).contains(content);
    }

    public static void savePushMessage(Context context, String content) {
        java.util.Set<String> shown = new java.util.HashSet<String>(
                sp(context).getStringSet("push_messages", new java.util.HashSet<String>()));
        shown.add(content);
        sp(context).edit().putStringSet("push_messages", shown).commit();
    }

    /** Records that the user praised this review, so it is not praised twice. */
    public static void recordPraise(Context context, int uid, String articleId, int reviewId) {
        sp(context).edit().putBoolean(praiseKey(uid, articleId, reviewId), true).commit();
    }

    public static boolean isPraise(Context context, int uid, String articleId, int reviewId) {
        return sp(context).getBoolean(praiseKey(uid, articleId, reviewId), false);
    }

    private static String praiseKey(int uid, String articleId, int reviewId) {
        return "praise_" + uid + "_" + articleId + "_" + reviewId;
    }

    /** Whether new chapters are bought without asking. */
    public static boolean isAutoOrder(Context context) {
        return sp(context).getBoolean("auto_order", false);
    }

    public static void saveAutoOrder(Context context, boolean auto) {
        sp(context).edit().putBoolean("auto_order", auto).commit();
    }

    /** How the reading page turns its pages; null until the reader chooses. */
    public static PageWidgetFactory.PageWidgetType getPageWidgetType(Context context) {
        String type = sp(context).getString("page_widget_type", null);
        return type == null ? null : PageWidgetFactory.PageWidgetType.valueOf(type);
    }

    public static void savePageWidgetType(Context context, PageWidgetFactory.PageWidgetType type) {
        sp(context).edit().putString("page_widget_type", type.name()).commit();
    }
}
