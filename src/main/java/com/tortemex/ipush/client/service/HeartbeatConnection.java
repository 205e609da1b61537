/*
 * ServiceConnection that, once the push service is bound, asks its binder for one heartbeat and
 * unbinds.
 */
package com.tortemex.ipush.client.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Once bound to the PushService, sends a heartbeat and unbinds.
 */
public class HeartbeatConnection implements ServiceConnection {
	private final Context context;
	private final Context binder;

	public HeartbeatConnection(Context context, Context binder) {
		this.context = context;
		this.binder = binder;
	}

	/**
	 * The cast needs the service's local PushBinder, so the bind must be to this program's
	 * PushService in the same process.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		((PushService.PushBinder) service).sendHeartbeat();
		binder.unbindService(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		android.util.Log.d("HeartbeatConnection", context.getPackageName() + " lost the push service");
	}
}
