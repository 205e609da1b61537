/*
 * Connectivity and service checks for the push client, both read from system services at call
 * time.
 */
package com.tortemex.ipush.client.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortemex.ipush.client.service.PushService;

public class NetworkChecker {

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when there is no connectivity manager or no active network, or when that network
		// is not yet connected.
		return info != null && info.isConnected();
	}

	/** Whether this program's PushService runs. */
	@SuppressWarnings("deprecation")
	public static boolean isPushServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE keeps any running service from being cut off the list; matching the
		// package too ignores a PushService of the same name run by another program.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (PushService.class.getName().equals(info.service.getClassName())
					&& context.getPackageName().equals(info.service.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
