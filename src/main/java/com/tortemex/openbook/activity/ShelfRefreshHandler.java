package com.tortemex.openbook.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Redraws the later shelf when told to (DelayedRefreshThread). */
class ShelfRefreshHandler extends Handler {

	ShelfRefreshHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		BookShelfActivity_v5.refreshAdapter();
	}
}
