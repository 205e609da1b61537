/*
 * Runs a paged keyword search on a background thread, storing the SearchResult in the public list
 * field. The handler gets 333 when nothing came back, 111 when i is 1, and 222 for later pages.
 */
package com.pelvolia.book.threads;

import android.content.Context;
import android.os.Handler;

import com.pelvolia.base.util.LogUtils;
import com.pelvolia.book.beans.SearchResult;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchThread extends Thread {
	public Context ctx;
	public Handler handler;
	public SearchResult list;
	public String word;
	public int i;

	public SearchThread(Context ctx, Handler handler, String word, int i) {
		this.handler = handler;
		this.ctx = ctx;
		try {
			// The word is URL-encoded as GBK, not UTF-8, before HttpImpl.seachList gets it; if
			// encoding throws, word stays null.
			this.word = URLEncoder.encode(word, "gbk");//需要转成gbk编码
		} catch (UnsupportedEncodingException e) {
			LogUtils.error(e.getMessage(), e);
		}
		this.i = i;
	}

	@Override
	public void run() {

		try {
			list = HttpImpl.seachList(word, i);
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
