/*
 * Hands the URL in a start intent's "url" extra to MyAutoUpdate.request, which starts its download
 * through DownloadService, then stops itself.
 */
package com.pelvolia.cn.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Downloads the program a page recommends (extra "url") through DownloadService (MyAutoUpdate.request). */
public class RecommendClientsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url != null) {
            MyAutoUpdate.request(this, url);
        }
        // Passing startId stops the service only when no newer start request has arrived since.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
