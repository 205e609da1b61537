/*
 * Asks the server whether the book city section should be visible and stores the answer before
 * signalling the loading screen. The request URL carries the inserted book id, the app version and
 * the channel. Only a reply whose "code" is "1" yields its "visible" string. onPostExecute saves
 * any answer and always sends message 23 to the handler, so the caller continues even when the
 * request or parsing fails.
 */
package com.pelvolia.book.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.pelvolia.base.http.HttpHelper;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.PhoneInfo;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.LoadingActivity;

import org.json.JSONObject;

public class BookCityShowOrGoneTask extends AsyncTask {


	private final LoadingActivity context;

	private final Handler handler;

	public BookCityShowOrGoneTask (LoadingActivity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Object... params) {
		PhoneInfo phoneInfo = new PhoneInfo(context);
		
		String format = String.format("http://appapi.books.example/web/book.php?a=show_bookcity&articleid=%s&ct=android&v=%s" +
				"&data=json&pt=single&srcid=%s",
		context.getResources().getString(R.string.insertbookid),phoneInfo.getCurrentVersion()+"",
		CommonUtils.getChannel(context) ) ;
		
		System.out.println ("bookCity:" + format);
		String result = HttpHelper.get(format, null);
		
		System.out.println ("result:" + result);

		// Stays null when the request returns nothing or the code is not "1". It also stays null
		// when the JSON is malformed or lacks a field, because that exception is caught below.
		String showOrGone = null;
		if (result != null) {
			try {
				JSONObject jb = new JSONObject(result);
				if ("1".equals(jb.getString("code"))) {
					showOrGone = jb.getString("visible");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return showOrGone;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			// A null answer leaves the stored setting unchanged.
			LocalStore.setShowBookCity(context, result.toString ());
		}

		handler.sendEmptyMessage(23);
	}


}
