package com.pelvolia.book.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelvolia.base.util.HttpUtils;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.book.beans.BookMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /** The MD5 of s as 32 lowercase hex digits. */
    public static String md5(String s) {
        return HttpUtils.md5(s);
    }

    /** The file a book's table of contents is kept in. */
    public static File menuFile(String articleId) {
        return new File(Constants.READNOVEL_BOOK, "menu_" + articleId);
    }

    /** Keeps a book's table of contents in its file. */
    public static void write(String articleId, Object bookMenu) {
        File file = menuFile(articleId);
        file.getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(bookMenu);
            out.close();
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }
    }

    /** The book's table of contents kept by write, or null when it has not been downloaded. */
    public static BookMenu loadBookMenuFromFile(String articleId) {
        File file = menuFile(articleId);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                return (BookMenu) new ObjectInputStream(in).readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
            return null;
        }
    }

    /** The file the whole book's text is downloaded to. */
    public static File readBook(String articleId) {
        return new File(Constants.READNOVEL_BOOK, "book_text_" + articleId + ".txt");
    }

    /** Downloads the picture at url (once) into the app's files; its path, or "" when it could not be had. */
    public static String saveImgFile(Context context, String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        File file = new File(new File(context.getFilesDir(), "img"), md5(url));
        if (!file.isFile()) {
            try {
                if (!HttpUtils.downloadFile(new URL(url), file)) {
                    return "";
                }
            } catch (Exception e) {
                LogUtils.error(e.getMessage(), e);
                return "";
            }
        }
        return file.getAbsolutePath();
    }

    /** The picture at url, downloaded once and then read from the files; null when it cannot be had. */
    public static Drawable getDrawableFromCache(Context context, String url) {
        String path = saveImgFile(context, url);
        return path.length() == 0 ? null : Drawable.createFromPath(path);
    }

    /** A time given in seconds since 1970, as a date. */
    public static String getStandardDate(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /** The screen's brightness (0-255) as the system has it. */
    public static int getScreenBrightness(android.app.Activity activity) {
        return android.provider.Settings.System.getInt(activity.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    /** Sets this screen's brightness (0-255) while it is shown. */
    public static void setBrightness(android.app.Activity activity, int brightness) {
        android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(1, Math.min(brightness, 255)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
