/*
 * Starts or restarts the push service in response to system broadcasts, unless the saved service
 * state is stopped. A connectivity change with an available active network sends PushService the
 * restart order. The user unlocking the device sends the start order. Other actions are ignored,
 * and errors inside the try are only logged.
 */
package com.tortemex.ipush.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tortemex.ipush.client.util.PushPreferences;
import com.tortemex.ipush.client.service.PushService;
import com.tortemex.ipush.client.service.PushService.ServiceState;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "PushReceiver : "
				+ (null == intent ? "null" : intent.getAction()));
		ServiceState serviceState = PushPreferences.getServiceState(context);
		// A null saved state counts as not stopped, so the service is started on a first run as
		// well.
		if (null == serviceState || !ServiceState.stopped.equals(serviceState)) {
			try {
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
						.getAction())) {
					ConnectivityManager connMgr = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = connMgr.getActiveNetworkInfo();
					// With no active network, or one that is not available, nothing is started; a
					// later connectivity broadcast tries again.
					if ((null != info) && (info.isAvailable())) {
						Log.d(TAG, "当前网络名称：" + info.getTypeName());
						Intent intent1 = new Intent(context, PushService.class);
						// Restart makes PushService shut down any existing heartbeat thread and
						// start a new one even while running, which a plain start order would
						// skip.
						intent1.putExtra("OT", "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_RESTART");
						context.startService(intent1);
					} else {
						Log.d(TAG, "没有可用网络");
					}
				} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
					Intent intent1 = new Intent(context, PushService.class);
					intent1.putExtra("OT", "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
					context.startService(intent1);
				}
			} catch (Throwable t) {
				Log.e(TAG, "ErrMsg : " + t.getMessage());
			}
		}
	}

}
