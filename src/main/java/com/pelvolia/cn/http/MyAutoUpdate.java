package com.pelvolia.cn.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.pelvolia.book.common.PhoneInfo;
import com.youku.tv.app.downloadcomponent.DownloadService;
import com.youku.tv.app.downloadcomponent.data.DownloadRequest;

import java.io.File;

/**
 * Offers the newest version when it is newer than this one (or this one is listed as faulty) and
 * downloads its package through DownloadService. A forced update leaves no way but to update or quit.
 */
public class MyAutoUpdate {
    private final Activity activity;
    private final int versionCode;
    private final String apkUrl;
    private final boolean tellWhenLatest;
    private final String features;
    private final boolean isForce;
    private final int[] wrongVersions;

    public MyAutoUpdate(Activity activity, int versionCode, String apkUrl, boolean tellWhenLatest, String features,
            boolean isForce, int[] wrongVersions) {
        this.activity = activity;
        this.versionCode = versionCode;
        this.apkUrl = apkUrl;
        this.tellWhenLatest = tellWhenLatest;
        this.features = features;
        this.isForce = isForce;
        this.wrongVersions = wrongVersions;
    }

    /** Whether this install should be updated. */
    private boolean hasUpdate() {
        int current = new PhoneInfo(activity).getCurrentVersion();
        if (wrongVersions != null) {
            for (int v : wrongVersions) {
                if (v == current) {
                    return true;
                }
            }
        }
        return versionCode > current;
    }

    public void check() {
        if (!hasUpdate()) {
            if (tellWhenLatest) {
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(features)
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (isForce) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
        } else {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /** Starts the package's download; its id in DownloadService. */
    private String download() {
        String name = Uri.parse(apkUrl).getLastPathSegment();
        File file = new File(activity.getExternalFilesDir(null), name);
        Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
        return DownloadService.getInstance().request(new DownloadRequest(apkUrl, name, file));
    }
}
