package com.jaltavia.util;

import android.util.Log;

/**
 * A logger tagged with the simple name of the class it logs for.
 */
public class WLog {
	private final String tag;

	public WLog(Class<?> cls) {
		tag = cls.getSimpleName();
	}

	public static WLog getMyLogger(Class<?> cls) {
		return new WLog(cls);
	}

	public void debugLog(String message) {
		Log.d(tag, message);
	}
}
