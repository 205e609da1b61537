/*
 * Stand-in for the Getui push SDK (com.igexin): a plain stand-in, no push service is rebuilt. The
 * SDK hands each message to the app as a broadcast that the app's manifest routes to its receiver
 * (action "com.igexin.sdk.action.<appid>", extra "payload" with the message bytes).
 */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static final MessageManager INSTANCE = new MessageManager();

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	/** Registers the app with the push service; here there is none to reach. */
	public void initialize(Context context) {
	}
}
