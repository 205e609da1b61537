/*
 * Shows the signed-in user's recharge history in a list and falls back to saved data when offline.
 * onCreate takes the account from BookApp and calls initDate, which binds the views and either
 * starts ProcessData or, with no account, shows the placeholder image. ProcessData GETs the
 * records; on a "200" reply it caches the raw JSON in SharedPreferences and passes the list to
 * setDataToAdapter. On a network failure it rebuilds the list from that cached JSON instead.
 * setDataToAdapter is where the choice between list and placeholder is made.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.util.HttpUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.adapters.PayNoteAdapter;
import com.pelvolia.book.adapters.UserPayNoteBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

import java.util.ArrayList;

public class UserPayNoteActivity extends Activity implements View.OnClickListener {

	private ImageView userpaynote_back;
	private ListView paynote_list;
	private Account user;
	/**
	 * The dialog is created in the request's onStart and dismissed in both onSuccess and
	 * onFailure.
	 */
	private Dialog progressDialog;
	private ImageView paynote_none;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userpaynote_activity);
		CloseActivity.add(this);
		user = BookApp.getUserBean();
		initDate();
	}
		
	
	private void ProcessData() {
		
		// uid and token come from the account. The project's own HttpUtils.encryptUrl transforms
		// the URL before it is sent, which is why the xUtils client is named by its full package
		// here.
		String url = String.format("http://api.bookstore.example/web/qy_user.php?a=get_user_recharge_record&uid=%s&token=%s&page=1", user.getU_id(),user.getSessionId_beiwo());
		com.lidroid.xutils.HttpUtils httputils = new com.lidroid.xutils.HttpUtils();
		httputils.send(HttpRequest.HttpMethod.GET, HttpUtils.encryptUrl(url), new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				progressDialog = ViewUtils.showProgressBar(UserPayNoteActivity.this, "加载中...");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				UserPayNoteBean hbean = gson.fromJson(responseInfo.result,UserPayNoteBean.class);
				progressDialog.dismiss();
				if (hbean.ret.equals("200")) {
					// The raw response string is saved, not the parsed bean, so onFailure can
					// parse it again later. A ret other than "200" leaves the list and placeholder
					// as they were.
					SaveToSp(responseInfo.result);
					setDataToAdapter(hbean.body.pay_list);
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				// An empty string is the default for a missing key, so an empty result means
				// nothing has been cached yet and the placeholder is shown.
				String result = getSharedPreferences("user_paynote_json", MODE_PRIVATE).getString("user_paynote", "");
				if (result != null && !result.equals("")) {
					Gson gson = new Gson();
					UserPayNoteBean hbean = gson.fromJson(result,UserPayNoteBean.class);
					setDataToAdapter(hbean.body.pay_list);
				}else {
					paynote_none.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	
	protected void setDataToAdapter(ArrayList<UserPayNoteBean.payList> pay_list) {
		// An empty list shows the placeholder image instead of an empty ListView, and a non-empty
		// one hides it again.
		if (pay_list.size()>0) {
			paynote_none.setVisibility(View.GONE);
			PayNoteAdapter adapter = new PayNoteAdapter(pay_list, this);
			paynote_list.setAdapter(adapter);
		}else {
			paynote_none.setVisibility(View.VISIBLE);
		}
	}


	protected void SaveToSp(String result) {
		getSharedPreferences("user_paynote_json", MODE_PRIVATE).edit().putString("user_paynote", result).commit();
		
	}


	private void initDate() {
		userpaynote_back=(ImageView) findViewById(R.id.userpaynote_back);
		paynote_list = (ListView) findViewById(R.id.paynote_list);// 充值记录
		paynote_none=(ImageView) findViewById(R.id.paynote_none);
		userpaynote_back.setOnClickListener(this);
		// The views are looked up before ProcessData runs because its callbacks use paynote_none
		// and paynote_list.
		if (user!=null) {
			ProcessData();
		}else {
			paynote_none.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userpaynote_back:
			finish();
			overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
			break;

		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	//umeng方法
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
