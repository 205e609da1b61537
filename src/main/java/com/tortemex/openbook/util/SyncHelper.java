/*
 * Builds the sync URL from the session id, loads and parses the JSON answer into an OnLineBook on
 * a background thread, saves it there, then tells the callback on the UI thread.
 */
package com.tortemex.openbook.util;

import android.content.Context;
import android.os.AsyncTask;

import com.renmevik.loader.service.HttpTextLoadService;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.OnLineBook;

/**
 * Fetches the account's reading progress kept on the server and stores it (OnLineBook, online.dat)
 * for the shelf.
 */
public class SyncHelper {

	public interface SyncCallBack {
		void syncFail();

		void syncComplete(OnLineBook dat);
	}

	private final AccountHelper helper;
	private final HttpTextLoadService<OnLineBook> loadService = new HttpTextLoadService<OnLineBook>(
			Parsers.json(OnLineBook.class));

	public SyncHelper(Context context, AccountHelper helper) {
		this.helper = helper;
	}

	public void requestProgressSync(final SyncCallBack callBack) {
		// The session id is read when the request is made, so a later login or logout does not
		// change a request already started.
		final String url = Constant.addParam(Constant.SYNC_LIST_URL + "?sessionId=" + helper.getSessionId());
		new AsyncTask<Void, Void, OnLineBook>() {
			@Override
			protected OnLineBook doInBackground(Void... params) {
				OnLineBook book = loadService.load(url);
				if (book != null) {
					// save() runs in the background before onPostExecute, so it has finished by
					// the time the callback hears of the result.
					book.save();
				}
				return book;
			}

			@Override
			protected void onPostExecute(OnLineBook result) {
				// Any null result from load, whatever its cause, is reported as a failure.
				if (result == null) {
					callBack.syncFail();
				} else {
					callBack.syncComplete(result);
				}
			}
		}.execute();
	}
}
