/*
 * ServiceConnection for one feedback report: once the push service is bound, it passes the
 * message's app id and id, the feedback action and the first push port to the binder's
 * startRequest, then unbinds itself.
 */
package com.tortemex.ipush.client.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tortemex.ipush.client.model.PushMessage;

/**
 * Once bound to the PushService, tells the gateway that the message was opened (its feedback
 * action) and unbinds.
 */
public class FeedbackConnection implements ServiceConnection {
	private final Context context;
	/**
	 * The context that did the binding; unbinding must go through it.
	 */
	private final Context binder;
	private final PushMessage message;
	private final String feedback;

	public FeedbackConnection(Context context, Context binder, PushMessage message, String feedback) {
		this.context = context;
		this.binder = binder;
		this.message = message;
		this.feedback = feedback;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		((PushService.PushBinder) service).startRequest(message.getAppId(), message.getMsgId(), feedback,
				PushService.PORTS[0]);
		// Unbinding at once makes each connection one-shot; another report needs a new bind.
		binder.unbindService(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		android.util.Log.d("FeedbackConnection", context.getPackageName() + " lost the push service");
	}
}
