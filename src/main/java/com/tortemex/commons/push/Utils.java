package com.tortemex.commons.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tortemex.ipush.client.service.PushService;

public class Utils {

	public static void LogReceiver(String message) {
		Log.d("MyAlarmReceiver", message);
	}

	/** Counters of the push alarms, per product. */
	public static SharedPreferences getPerformanceSharedPreferences(Context context) {
		return context.getSharedPreferences("push_performance", Context.MODE_PRIVATE);
	}

	/** Starts the push service; it ignores the order while it runs. */
	public static void ensurePushService(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("OT", "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
		context.startService(intent);
	}
}
