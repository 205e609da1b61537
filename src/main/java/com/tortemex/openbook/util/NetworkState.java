/*
 * Looks up the ConnectivityManager once at construction and asks it on every call, so each answer
 * reflects that moment.
 */
package com.tortemex.openbook.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network now.
 */
public class NetworkState {

	private final ConnectivityManager manager;

	public NetworkState(Context context) {
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isActiveNetworkConnected() {
		// A missing manager and no active network both count as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
