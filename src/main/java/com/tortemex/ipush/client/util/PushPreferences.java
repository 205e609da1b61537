package com.tortemex.ipush.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.ipush.client.model.PushMessage;
import com.tortemex.ipush.client.service.PushService.ServiceState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push client's settings, kept in the "ipush" preferences.
 */
public class PushPreferences {
	private static final String NAME = "ipush";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The state the gateway last ordered, null when none was. */
	public static ServiceState getServiceState(Context context) {
		return ServiceState.fromValue(prefs(context).getInt("state", -1));
	}

	/** 1 while a heartbeat waits for the gateway's answer, else 0. */
	public static int getHeartbeatPending(Context context) {
		return prefs(context).getInt("heartbeatPending", 0);
	}

	public static void setHeartbeatPending(Context context, int pending) {
		prefs(context).edit().putInt("heartbeatPending", pending).commit();
	}

	/** Minutes between heartbeats (default 5). */
	public static int getHeartbeatInterval(Context context) {
		return prefs(context).getInt("heartbeatInterval", 5);
	}

	/**
	 * Takes a command message: its content's "state" (a ServiceState value) and "interval" (minutes)
	 * replace the stored ones. Content that is no JSON changes nothing.
	 */
	public static void processCommand(Context context, PushMessage message) {
		try {
			JSONObject command = new JSONObject(message.getContent());
			SharedPreferences.Editor editor = prefs(context).edit();
			if (command.has("state") && ServiceState.fromValue(command.getInt("state")) != null) {
				editor.putInt("state", command.getInt("state"));
			}
			if (command.has("interval") && command.getInt("interval") > 0) {
				editor.putInt("heartbeatInterval", command.getInt("interval"));
			}
			editor.commit();
		} catch (JSONException e) {
			android.util.Log.w("PushPreferences", "not a command: " + message.getContent());
		}
	}
}
