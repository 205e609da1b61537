/*
 * Fetches one JSON result off the main thread and stores it in the public bbxx field, then sends
 * the handler message 1 on success or 2 otherwise.
 */
package com.pelvolia.book.threads;

import android.content.Context;
import android.os.Handler;

import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import org.json.JSONObject;

public class XiaoWoThread extends Thread {
	private Handler handler;
	private Context ctx;

	public XiaoWoThread(Context ctx, Handler handler) {
		this.handler = handler;
		this.ctx = ctx;
	}

	public JSONObject bbxx;

	@Override
	public void run() {
		try {
			bbxx = HttpImpl.xiaowo(ctx);
		} catch (HttpComm.NoNetException e) {
			e.printStackTrace();
		}
		// Having no network leaves bbxx null, so that case also sends 2.
		if (bbxx == null) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

}
