package com.pelvolia.cn.http;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.youku.tv.app.downloadcomponent.DownloadService;
import com.youku.tv.app.downloadcomponent.data.DownloadRequest;

import java.io.File;

/** Downloads the program a page recommends (extra "url") through DownloadService. */
public class RecommendClientsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url != null) {
            String name = Uri.parse(url).getLastPathSegment();
            DownloadService.getInstance().request(new DownloadRequest(url, name, new File(getExternalFilesDir(null), name)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
