/*
 * Application class that, on start, fills static fields from package info, manifest meta-data and
 * string resources, then initialises the download service. It also keeps the logged-in account in
 * a static field backed by LocalStore, and shows the confirm dialog used to leave the app.
 */
package com.pelvolia.cn.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tortemex.book.util.Account;
import com.pelvolia.base.common.CommonApp;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.HCData;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.cn.R;
import com.youku.tv.app.downloadcomponent.DownloadService;

public class BookApp extends CommonApp {

    public static Context mContext;

    public static volatile boolean isInit = false;
    public static String VERSION;//版本号
    public static String CHANNEL;//渠道号
    public static String BOOKID;//书ID
    public static String PRODUCT_TYPE;//类型
    public static String STATISTIC;

    private static volatile Account userbean;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set first, because every getter below reads mContext, including the static
        // getChannel.
        mContext = getApplicationContext();

        VERSION = getVersionCode();
        CHANNEL = getChannel();
        BOOKID = getInsertBookId();
        PRODUCT_TYPE = getProductType();
        DownloadService.getInstance().init(mContext);
    }

    private String getVersionCode() {
        String versionCode = null;
        try {
            // If the package lookup throws, VERSION stays null.
            versionCode = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static String getChannel() {
        String channel = null;
        try {
            // Gives null when the key is absent. If the meta-data bundle itself is missing, the
            // call throws, the exception is caught, and the result is still null.
            channel = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    private String getInsertBookId() {
        return mContext.getResources().getString(R.string.insertbookid);
    }

    private String getProductType() {
        // Defaults to "client"; only an apptype resource exactly equal to "single" gives
        // "danben_apk".
        String packageType = "client";
        String insertType = mContext.getResources().getString(R.string.apptype);

        if (!TextUtils.isEmpty(insertType) && insertType.equals("single")) {
            packageType = "danben_apk";
        }

        return packageType;
    }


    /**
     * Clears both the stored account and the cached one, so getUserBean will find nothing to
     * reload.
     */
    public static void cleanUserBean() {
        LocalStore.setCurLoginUserBean(getInstance(), null);
        BookApp.userbean = null;
    }

    public static void setUserBean(Account userbean) {
        // A null argument clears only the in-memory copy and leaves the stored account in place,
        // so the next getUserBean call reloads it.
        if (null != userbean) {
            LocalStore.setCurLoginUserBean(getInstance(), userbean);
        }
        BookApp.userbean = userbean;
    }

    public static Account getUserBean() {
        // Loaded lazily from LocalStore on first use, or after the cache has been nulled.
        if (userbean == null) {
            userbean = LocalStore.getCurLoginUserBean(getInstance());
        }
        return userbean;
    }

    public static void exitApp(final Activity act) {
        Constants.isprocessSlid = false;
        final AlertDialog dialog = new AlertDialog.Builder(act).create();
        // The dialog is shown before its window content is replaced, so the default layout
        // installed on show does not overwrite the custom one.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.newcomm_dailog);
        // 为确认按钮添加事件,执行退出应用操作
        TextView tv_dialog_title = (TextView) window.findViewById(R.id.dialog_title);
        TextView tv_dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        // bt_ok is bound to the cancel view and only dismisses; bt_exit is bound to the ensure
        // view and runs the exit.
        TextView bt_ok = (TextView) window.findViewById(R.id.dialog_cancel);
        TextView bt_exit = (TextView) window.findViewById(R.id.dialog_ensure);

        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit clears the recharge data and HCData, closes the tracked activities, then
                // sends the user to the home screen; the process itself is not ended here.
                LocalStore.setRechargeChannleDatas(BookApp.getInstance(), null);
                HCData.clearAll();
                CloseActivity.close();
                dialog.dismiss();
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                act.startActivity(mHomeIntent);
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
