package com.jaltavia.app;

import android.app.Application;

/**
 * Application that knows when its last {@link BaseActivity} is gone and then calls
 * {@link #onClose()}.
 */
public class BaseApplication extends Application {
	private int activities;

	void activityCreated() {
		activities++;
	}

	void activityDestroyed() {
		if (--activities == 0) {
			onClose();
		}
	}

	/** Called when the last activity of the program is destroyed: release what the program holds. */
	public void onClose() {
	}
}
