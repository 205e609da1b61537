package com.tortemex.openbook.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jaltavia.net.Downloader;
import com.tortemex.openbook.config.Constant;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the new version of the app that the soft update offers ("ground_downloadUrl") into the
 * data folder, named after "appName".
 */
public class DownLoadAppService extends IntentService {

	public DownLoadAppService() {
		super("DownLoadAppService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("ground_downloadUrl");
		File target = new File(Constant.DATA_FOLDER, intent.getStringExtra("appName") + ".apk");
		try {
			Downloader.downLoad(url, target.getAbsolutePath(), 8 * 1024, null);
		} catch (IOException e) {
			Log.e("DownLoadAppService", "cannot download " + url, e);
		}
	}
}
