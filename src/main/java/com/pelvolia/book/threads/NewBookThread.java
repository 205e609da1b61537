/*
 * Loads page i of the new-book list of the given type on a background thread into the public list
 * field. The handler gets 333 when the load failed or returned null, 111 when i is 1, and 222
 * otherwise.
 */
package com.pelvolia.book.threads;

import android.content.Context;
import android.os.Handler;

import com.pelvolia.book.beans.NewBookList;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

public class NewBookThread extends Thread {
	public Context ctx;
	public Handler handler;
	public NewBookList list;
	public int i;
	public int type;
	public NewBookThread(Context ctx, Handler handler, int i, int type) {
		this.handler = handler;
		this.ctx = ctx;
		this.i = i;
		this.type = type;
	}

	@Override
	public void run() {

		try {
			list = HttpImpl.newbook(i, type);
		} catch (HttpComm.NoNetException e) {
			e.printStackTrace();
		}
		if (list == null) {
			handler.sendEmptyMessage(333);
		} else {
			if (i == 1) {
				handler.sendEmptyMessage(111);
			} else {

				handler.sendEmptyMessage(222);
			}
		}

	}
}
