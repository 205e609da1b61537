/*
 * Removes one book from the signed-in user's favorites on the server through an xUtils GET
 * request. The URL carries that user's id and session token, an empty add list, and the given id
 * as the delete list. A progress dialog opened in onStart is dismissed on both failure and
 * success.
 */
package com.pelvolia.book.threads;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.CenterCancelBean;
import com.pelvolia.cn.activitys.BookApp;

public class CancelCollectThread extends Thread {
	private Context mcontext;
	private Dialog dlog;
	private Account muser;
	private String debookid;

	private String booktitle;

	public CancelCollectThread(Context mcontext, String booktitle, String debookid) {
		super();
		this.mcontext = mcontext;
		this.booktitle = booktitle;
		// The user is captured at construction, so a login change before run is not seen.
		muser = BookApp.getUserBean();
		this.debookid = debookid;

	}

	@Override
	public void run() {
		// send is asynchronous: run returns right after queueing the request, and the callbacks
		// arrive later.
		HttpUtils mutils = new HttpUtils();
		final String url = String
				.format("http://api.novel.example/web/qy_user.php?a=synchro_myfavor&uid=%s&token=%s&ct=android&data=json&add_ids=%s&del_ids=%s",
						muser.getU_id(), muser.getSessionId_beiwo(),"",debookid);
		mutils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dlog.dismiss();
			}

			@Override
			public void onStart() {
				dlog=ViewUtils.showProgressBar(mcontext);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson mgson = new Gson();
				CenterCancelBean mCenterCancelBean=mgson.fromJson(responseInfo.result, CenterCancelBean.class);
				// Both branches dismiss the dialog, so the ret value does not change what the user
				// sees.
				if(mCenterCancelBean.ret.equals("200")){
					dlog.dismiss();
				}else{
					dlog.dismiss();
				}
				
			}
		});
	}

}
