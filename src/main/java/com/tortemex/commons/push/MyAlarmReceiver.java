/*
 * Handles broadcasts for push scheduling. For the set action, it schedules a wake-up alarm that
 * starts PushService with a copy of the incoming intent after a delay, and counts each product's
 * schedulings in shared preferences. Every broadcast, whatever its action, ends by making sure the
 * push service is running.
 */
package com.tortemex.commons.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortemex.ipush.client.service.PushService;

public class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action.com.ifeng.commons.push.set".equals(action)) {
			// 获取AlarmManager系统服务
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent backIntent = new Intent(intent);
			backIntent.setClass(context, PushService.class);
			// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent first, so the new
			// one carries this intent's extras.
			PendingIntent act = PendingIntent.getService(context, 0, backIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// The value is in milliseconds; RTC_WAKEUP fires at wall-clock now plus this delay,
			// waking the device.
			long cls = intent.getLongExtra("extra.com.ifeng.commons.push.timer", 900000L);//默认15分钟
			manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + cls, act);
			String product = backIntent.getStringExtra("extra.com.ifeng.commons.push.product");
			Utils.LogReceiver("set alarm " + product + " " + cls);
			// Reads and then writes back a per-product counter; a missing product extra gives the
			// key set_null.
			int i = Utils.getPerformanceSharedPreferences(context).getInt("set_" + product, 0);
			Utils.getPerformanceSharedPreferences(context).edit().putInt("set_" + product, ++i).commit();
		}
		Utils.ensurePushService(context);
	}

}
