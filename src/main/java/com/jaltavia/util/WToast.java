/*
 * Both message methods feed one private method that hands the Toast to a main-looper handler, so
 * callers on worker threads can use either.
 */
package com.jaltavia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: each message is posted to the main thread.
 */
public class WToast {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public WToast(Context context) {
		// Prefers the application context so a pending toast keeps no activity referenced.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public void showMessage(String message) {
		show(message, Toast.LENGTH_SHORT);
	}

	public void showLongMessage(String message) {
		show(message, Toast.LENGTH_LONG);
	}

	private void show(final String message, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		});
	}
}
