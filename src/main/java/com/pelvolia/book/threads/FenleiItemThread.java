/*
 * Loads one page of books for a category id on a background thread into the public list field. The
 * handler gets 333 when nothing was loaded, including after a NoNetException. It gets 111 when i
 * is 1 and 222 for any other i.
 */
package com.pelvolia.book.threads;

import android.content.Context;
import android.os.Handler;

import com.pelvolia.book.beans.FenleiList;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

public class FenleiItemThread extends Thread {
	private Context ctx;
	private Handler handler;
	public FenleiList list;
	private String SortId;
	public int i;

	public FenleiItemThread(Context ctx, Handler handler, String SortId, int i) {
		this.handler = handler;
		this.ctx = ctx;
		this.SortId = SortId;
		this.i = i;
	}

	@Override
	public void run() {

		try {
			list = HttpImpl.fenleiItemList(SortId, i);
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
