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

	/** relaunching: the activity is destroyed only to be created again for a configuration change. */
	void activityDestroyed(boolean relaunching) {
		if (--activities == 0 && !relaunching) {
			onClose();
		}
	}

	/** Called when the last activity of the program is destroyed: release what the program holds. */
	public void onClose() {
	}
}
