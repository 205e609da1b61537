/*
 * Fetches a push message once, after a short random delay, each time the service is started, and
 * shows it as a notification unless that exact text was shown before. onStartCommand calls
 * getMessage, which schedules a one-shot TimerTask on a daemon Timer. The task requests the
 * message over HTTP and passes any non-empty text to showNotification. showNotification checks
 * shared preferences for the text first and saves it there after notifying, so repeats are
 * skipped. Binding is not supported, since onBind returns null.
 */
package com.pelvolia.book.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.LoadingActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MyPushMessageService extends Service {

	private static  final String TAG = MyPushMessageService.class.getSimpleName();

	public MyPushMessageService() {
		DebugUtils.dlog(TAG, "MyPushMessageService onCreate");
	}

	private void getMessage() {
		final Timer timer = new Timer(true);
		// nextInt() ranges over ±2^31, so dividing by 60,000 and taking the absolute value gives a
		// delay of 0 to about 35,791 ms; for example 1,200,000 gives 20 ms.
		int pushTime = Math.abs(new Random(System.currentTimeMillis()).nextInt() / (60 * 1000));
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				DebugUtils.dlog( TAG, "timer task started");
				// Cancelling inside run lets this run finish but ends the Timer's thread, so each
				// Timer serves one fetch and every start makes a new one.
				timer.cancel();
				String content = null;
				try {
					content = HttpImpl.requestPushMessage();
				} catch (HttpComm.NoNetException e) {
					// With no network the error is only logged; content stays null and the isEmpty
					// check below skips the notification.
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(content)){
					showNotification(content);
				}
			}
		}, pushTime);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugUtils.dlog( TAG, "The service is started");
		getMessage();
		return super.onStartCommand(intent, flags, startId);
	}

	protected void showNotification(String content) {

		if(!SharedPreferenceUtils.hasSuchPushMessage(MyPushMessageService.this, content)){
			NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent=new Intent(getApplicationContext(),LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
			// notification and updates it in place.
			PendingIntent pd = PendingIntent.getActivities(getApplicationContext(), 0, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);

			// Notification.setLatestEventInfo is gone from the SDK: the builder sets the same icon, text and intent.
			Notification n = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.icon).setTicker(content)
					.setWhen(System.currentTimeMillis()).setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(content).setContentIntent(pd).build();
			n.flags |= Notification.FLAG_AUTO_CANCEL;

			// The id is always R.string.app_name, so a newer message replaces the previous
			// notification instead of adding another.
			nm.notify(R.string.app_name, n);

			// The text is saved only after notify, so a message is marked as seen only once it has
			// been shown.
			SharedPreferenceUtils.savePushMessage(MyPushMessageService.this, content);
		}

	}


}
