/*
 * Sends a paid-chapter sync request for one book for the signed-in account, and on a response
 * whose code is "1" marks the matching local history row as synced. The background step builds the
 * query from the account id, session token, article id and chapter info, then reports the result
 * through the handler: message 1 for success, 2 for failure. Only message 1 touches the database.
 */
package com.pelvolia.book.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.tortemex.book.util.Account;
import com.pelvolia.base.http.HttpHelper;
import com.pelvolia.book.db.RecodeHistoryTable;
import com.pelvolia.cn.activitys.BookApp;

import org.json.JSONException;
import org.json.JSONObject;

public class DanBenTongBuTask extends AsyncTask<Object, Object, Object>{
	private Context dingyueSuccessActvity;
	private String articid;
	private String textid;
	private int db_id;

	public DanBenTongBuTask(Context dingyueSuccessActvity, String articid,
			String textid, int db_id) {
		super();
		this.dingyueSuccessActvity = dingyueSuccessActvity;
		this.articid = articid;
		this.textid = textid;
		this.db_id = db_id;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Account account = BookApp.getUserBean();
		// With no signed-in account there is no uid or token to send, so failure is reported and
		// no request is made.
		if(account==null){
			handler.sendEmptyMessage(2);
			return null;
		}
		String u_id = account.getU_id();
		String sessionId_beiwo = account.getSessionId_beiwo();
		String a = "sync_singlebook_paid";
		String format = "http://api.novelapp.example/web/user.php?a=%s&uid=%s&articleid=%s&chapters_info=%s&token=%s";
		String url = String.format(format, a,u_id,articid,textid,sessionId_beiwo);
		String response = HttpHelper.get(url, null);
		System.out.println("result:"+response);
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				String code = json.getString("code");
				if ("1".equals(code)) {
					handler.sendEmptyMessage(1);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached when the response is null, the code is not "1", or the JSON is malformed or has
		// no "code" field.
		handler.sendEmptyMessage(2);
		return null;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the task, so
	 * handleMessage runs there and not on the background thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println("同步数据成功");
				RecodeHistoryTable mRecordTable = new RecodeHistoryTable(dingyueSuccessActvity);
				mRecordTable.open();
				// db_id picks the history row whose sync state is updated, and the table is opened
				// and closed around this one call.
				mRecordTable.updateSync(db_id);
				mRecordTable.close();
				break;
			case 2:
				System.out.println("同步数据失败");
				break;
			}
		}
	};
}
