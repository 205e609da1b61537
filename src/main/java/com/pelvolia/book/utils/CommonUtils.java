package com.pelvolia.book.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvolia.and_reader.CmccLoginActicity;
import com.pelvolia.and_reader.CmccOrderActivity;
import com.pelvolia.and_reader.CmccRechargeCenter;
import com.pelvolia.base.common.CommonApp;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.BookCityActivity;
import com.pelvolia.cn.activitys.MyInfoActivity;
import com.pelvolia.cn.activitys.MySubVipActivity;
import com.pelvolia.cn.activitys.charge.ChaptersOrder;
import com.pelvolia.cn.activitys.charge.RechargeCenter;
import com.pelvolia.cn.activitys.login.LoginIfengActivity;
import com.pelvolia.cn.activitys.useractivity.UserSettingActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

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

    /** Sends a text message; false when it could not be handed to the phone. */
    public static boolean sendMsg(Context context, String phoneNo, String content) {
        try {
            android.telephony.SmsManager.getDefault().sendTextMessage(phoneNo, null, content, null, null);
            return true;
        } catch (RuntimeException e) {
            DebugUtils.dlog("CommonUtils", "sms: " + e);
            return false;
        }
    }

    /** Keeps the screen on while this activity shows, or lets it turn off. */
    public static void keepScreenOn(android.app.Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Shows msg (when there is one) and opens the screen cls. */
    private static Intent open(Context context, Class<?> cls, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(context, cls);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void goToLogin(Context context, String msg) {
        context.startActivity(open(context, LoginIfengActivity.class, msg));
    }

    public static void goToSetting(Context context) {
        context.startActivity(open(context, UserSettingActivity.class, null));
    }

    public static void goMyInfo(Context context) {
        context.startActivity(open(context, MyInfoActivity.class, null));
    }

    public static void goMySubVip(Context context) {
        context.startActivity(open(context, MySubVipActivity.class, null));
    }

    public static void goBookCity(Context context) {
        context.startActivity(open(context, BookCityActivity.class, null));
    }

    public static void goChargeCenter(Context context, String msg) {
        context.startActivity(open(context, RechargeCenter.class, msg));
    }

    /** Back to the shelf, as the only screen. */
    public static void goBookShelf(Context context, String msg) {
        context.startActivity(open(context, BookShelfFragment.class, msg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Buys one chapter; the reading page hears back (request 0, Readbook.CODE_REQUEST_CHAPS_ORDER) when it closes. */
    public static void goOrderSingleChapter(Context context, String aid, String textid) {
        startForResult(context, open(context, ChaptersOrder.class, null)
                .putExtra("aid", aid).putExtra("textid", textid), 0);
    }

    /** Buys these chapters; the reading page hears back (request 1, Readbook.CODE_REQUEST_ONE_CHAP_ORDER) when it closes. */
    public static void goOrderChapter(Context context, String[] textids) {
        startForResult(context, open(context, ChaptersOrder.class, null).putExtra("textids", textids), 1);
    }

    /** Buys one chapter of a book of the carrier's store (request 0, as goOrderSingleChapter). */
    public static void goOrderSingleChapterCmcc(Context context, String aid, String tid) {
        startForResult(context, open(context, CmccOrderActivity.class, null).putExtra("aid", aid).putExtra("tid", tid), 0);
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void goToLoginCMCC(Context context, String msg, String aid, String tid) {
        context.startActivity(open(context, CmccLoginActicity.class, msg).putExtra("aid", aid).putExtra("tid", tid));
    }

    public static void goToChargeCenterCMCC(Context context, String msg, java.util.ArrayList<String> cookies) {
        context.startActivity(open(context, CmccRechargeCenter.class, msg).putStringArrayListExtra("cookies", cookies));
    }

    /** Logs the user out on this device. */
    public static void logout(Context context) {
        BookApp.cleanUserBean();
        Toast.makeText(context, "已退出登录", Toast.LENGTH_SHORT).show();
    }

    /** Puts the book on the shelf of uid and downloads its contents and first chapter. */
    public static void addBookAndDown(final Context context, String uid, final String aid, String chapterid, String aname) {
        addBookAndDown(context, uid, aid, chapterid, aname, null);
    }

    public static void addBookAndDown(final Context context, String uid, final String aid, String chapterid, String aname,
            String aintact) {
        BFBook book = new BFBook();
        book.setArticleid(aid);
        book.setTitle(aname);
        book.setFinishFlag(aintact);
        DBAdapter db = new DBAdapter(context);
        db.open();
        db.insertBook(book);
        db.insertGx(aid, TextUtils.isEmpty(uid) ? LocalStore.getLastUid(context) : uid, 0);
        db.close();
        HttpComm.asyncRequest(context, new HttpComm.Task() {
            @Override
            public Object run() throws HttpComm.NoNetException {
                return HttpImpl.firstDownloadChapters(aid, context);
            }
        }, new HttpComm.CallBack() {
            @Override
            public void onCall(Object data) {
                Toast.makeText(context, Boolean.TRUE.equals(data) ? "已加入书架" : "已加入书架，下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
