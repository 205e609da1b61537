/*
 * Fetches the server's current Unix timestamp in the background and stores it through LocalStore
 * when the task finishes. If the request fails or the code is not "1", it stores the device clock
 * instead.
 */
package com.pelvolia.book.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvolia.base.http.HttpHelper;
import com.pelvolia.book.common.LocalStore;

import org.json.JSONObject;

/** 获取服务器时间 **/
public class GetServerTimeTask extends AsyncTask<Object, Void, Object> {

	/** 获取当前服务器时间 */
	private String server_now_timestamp_url="http://api.novelapp.example/web/book.php?a=get_server_now_unix_timestamp";
	private final Context context;

	public GetServerTimeTask(Context context) {
		this.context=context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String str = null;
		String response = HttpHelper.get(server_now_timestamp_url, null);
		if (response != null) {
			try {
				JSONObject jsonObject=new JSONObject(response);
				String code=jsonObject.getString("code");
				if ("1".equals(code)) {
					// optString gives an empty string when the field is absent, and that is still
					// a non-null result, so it is stored as is.
					str = jsonObject.optString("server_now_unix_timestamp");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
    @Override
    protected void onPostExecute(Object result) {
    	if (result!=null) {
			LocalStore.setTimeStamp(context,(String) result);
		}else {//获取失败则使用本机时间
			String tss = "" + System.currentTimeMillis();
            // Keeps the first ten digits of the millisecond count as whole seconds, e.g.
            // "1700000000123" gives "1700000000"; this is correct only while the count has 13
            // digits.
            String ts = tss.substring(0, 10);
            LocalStore.setTimeStamp(context,ts);
		}
    }

}
