/*
 * Fetches a Banbenxinxi on a background thread, then sends the handler message 1 when one arrived
 * or 2 when it is null. The caller reads the public bbxx field after message 1. The apptype string
 * resource decides which HttpImpl call is made.
 */
package com.pelvolia.book.threads;

import android.content.Context;
import android.os.Handler;

import com.pelvolia.book.beans.Banbenxinxi;
import com.pelvolia.cn.R;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

public class BanbenxinThread extends Thread {
	private Context ctx;
	private Handler handler;
	public Banbenxinxi bbxx;

	public BanbenxinThread(Context ctx, Handler handler) {
		this.handler = handler;
		this.ctx = ctx;
	}

	@Override
	public void run() {

		if ("single".equals(ctx.getResources().getString(R.string.apptype))) {

			try {
				bbxx = HttpImpl.danbenxinxi(ctx);
			} catch (HttpComm.NoNetException e) {
				e.printStackTrace();
			}
		} else {
			try {
				bbxx = HttpImpl.banbenxinxi();

			} catch (HttpComm.NoNetException e) {
				e.printStackTrace();
			}
		}

		if (bbxx == null) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(1);
		}

	}
}
