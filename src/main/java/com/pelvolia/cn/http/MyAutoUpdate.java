package com.pelvolia.cn.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.pelvolia.book.common.PhoneInfo;
import com.youku.tv.app.downloadcomponent.DownloadService;
import com.youku.tv.app.downloadcomponent.IDownloadObserver;
import com.youku.tv.app.downloadcomponent.data.DownloadRequest;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;

import java.io.File;

/**
 * Offers the newest version when it is newer than this one (or this one is listed as faulty),
 * downloads its package through DownloadService and offers it for install. A forced update leaves no way but to update or quit.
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

    /** Starts the package's download, shows its progress and offers the package for install when it is in; its id in DownloadService. */
    private String download() {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setTitle("正在下载新版本");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.show();
        DownloadService.getInstance().registerObserver(apkUrl, new IDownloadObserver() {
            @Override
            public void onDownloadChanged(DownloadResult result) {
                progress.setProgress(result.getmTotalSize() == 0 ? 0 : result.getmCurrentSize() * 100 / result.getmTotalSize());
                if (result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_FINISHED
                        || result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_ERROR) {
                    progress.dismiss();
                    DownloadService.getInstance().removeObserver(apkUrl, this);
                    if (DownloadService.getInstance().install(activity, result, false) != DownloadService.INSTALL_START_SUCC) {
                        Toast.makeText(activity, "新版本下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return request(activity, apkUrl);
    }

    /** Records and starts the download of the package at url into the program's files, with the url as its id. */
    static String request(Context context, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        DownloadRequest request = new DownloadRequest(url, name, new File(context.getExternalFilesDir(null), name));
        DownloadResult record = new DownloadResult(request);
        record.setmDownloadId(url);
        return DownloadService.getInstance().request(request, record);
    }
}
