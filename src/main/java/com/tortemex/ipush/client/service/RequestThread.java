/*
 * Thread that makes one HTTP GET to the push gateway host for a message action; the answer text is
 * not used, and failures are only logged.
 */
package com.tortemex.ipush.client.service;

import android.util.Log;

import com.jaltavia.net.HttpManager;

import java.net.URLEncoder;

/**
 * Tells the gateway's HTTP side about a message: GET http://gateway:port/pushAction?tid=..&cid=..
 * (pushAction "feedback" when none is given).
 */
public class RequestThread extends Thread {
	private final PushService.PushBinder binder;
	private final String tid;
	private final long cid;
	private final String pushAction;
	private final int port;

	public RequestThread(PushService.PushBinder binder, String tid, long cid, String pushAction, int port) {
		super("push-request");
		this.binder = binder;
		this.tid = tid;
		this.cid = cid;
		this.pushAction = pushAction;
		this.port = port;
	}

	@Override
	public void run() {
		try {
			String action = pushAction == null || pushAction.length() == 0 ? "feedback" : pushAction;
			HttpManager.getHttpText("http://" + HeartbeatThread.gateway() + ":" + port + "/" + action + "?tid="
					+ URLEncoder.encode(tid == null ? "" : tid, "UTF-8") + "&cid=" + cid);
		} catch (Exception e) {
			Log.w("RequestThread", binder + " request failed: " + e);
		}
	}
}
