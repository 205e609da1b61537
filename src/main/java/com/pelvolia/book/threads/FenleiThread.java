/*
 * Loads the category list on a background thread into the public list field. It then sends the
 * handler message 1 when the list arrived, or 2 when it is null, including after a NoNetException.
 */
package com.pelvolia.book.threads;

import android.content.Context;
import android.os.Handler;

import com.pelvolia.book.beans.BookType;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.ArrayList;

public class FenleiThread extends Thread {
	private Context ctx;
	private Handler handler;
	public ArrayList<BookType> list;

	public FenleiThread(Context ctx, Handler handler) {
		this.handler = handler;
		this.ctx = ctx;
	}

	@Override
	public void run() {

		try {
			list = HttpImpl.fenleiList();
		} catch (HttpComm.NoNetException e) {
			e.printStackTrace();
		}
		if (list == null) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(1);
		}

	}
}
