/*
 * Runs a paid-chapter purchase request off the UI thread and reports the outcome on it.
 * onPreExecute opens a progress dialog. doInBackground fetches JSON from the given URL and maps it
 * to a SubResultBean. onPostExecute dismisses the dialog, shows a toast and passes a usable result
 * to the callback.
 */
package com.pelvolia.book.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.pelvolia.base.sync.EasyTask;
import com.pelvolia.base.util.JsonUtils;
import com.pelvolia.book.beans.SubResultBean;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.cn.R;
import com.pelvolia.cn.http.HttpComm;

import org.json.JSONObject;

/**
 * vip章节(收费章节)的购买书籍操作
 */
public class VipChapterSubTask extends
		EasyTask<Activity, Void, Void, SubResultBean> {
	private Activity act;
	private String url;
	private final DataCallBack<SubResultBean> callback;
	private ProgressDialog pd;

	public VipChapterSubTask(Activity act, final String url,
			final DataCallBack<SubResultBean> callback) {
		super(act);
		this.act = act;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public SubResultBean doInBackground(Void... params) {
		JSONObject json = null;
		SubResultBean sr = null;
		try {
			// A NoNetException leaves json null, so the task yields null instead of throwing.
			json = HttpComm.sendJSONToServer(url);

		} catch (HttpComm.NoNetException e) {
			e.printStackTrace();
		}
		if (json == null) {
			return null;
		} else {
			sr = JsonUtils.fromJson(json.toString(), SubResultBean.class);
		}
		return sr;
	}

	@Override
	public void onPostExecute(SubResultBean bean) {
		if (pd != null) {
			pd.dismiss();
		}
		// Connectivity is checked again at delivery time, so with no network the callback is not
		// invoked even if a bean was parsed.
		if (!HttpComm.isNetworkAvalible(act)) {
			Toast.makeText(act,
					act.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else if (bean == null || "".equals(bean.toString())) {
			Toast.makeText(act, "订阅失败,请重试!", Toast.LENGTH_SHORT).show();
		} else {
			// Only code "1" gets the success toast; other codes still reach the callback, which
			// must check getCode itself.
			if (bean != null && bean.getCode().equals("1")) {
				Toast.makeText(act, "订阅成功了.", Toast.LENGTH_LONG).show();
			}
			callback.callBack(bean);
		}
	}

	@Override
	public void onPreExecute() {
		// Because of the null check, a second onPreExecute on the same instance does not open a
		// second dialog.
		if (pd == null) {
			pd = new ProgressDialog(act);
			pd.show();
		}
		super.onPreExecute();
	}

}
