/*
 * Shows the signed-in user's deduction records. onCreate registers the activity with
 * CloseActivity, reads the account and wires the back button. Only when an account exists does it
 * start a background thread that fetches the first page of records for the session. The reply is
 * parsed on the UI thread. A responseCode of "0" makes Gson map the text into Deducts, whose items
 * feed a DeductAdapter; any other code shows a failure toast. An image is shown when no items come
 * back. Resume and pause are reported to MobclickAgent, and destroy removes the activity from
 * CloseActivity.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;
import com.mobclick.android.MobclickAgent;
import com.jaltavia.net.HttpManager;
import com.pelvolia.book.adapters.DeductAdapter;
import com.pelvolia.book.beans.DedductItem;
import com.pelvolia.book.beans.Deducts;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 * 
 * 
 */
public class ConsumeRecordActivity extends Activity implements View.OnClickListener {
	/* 返回键----- */
	private ImageView  paynote_none, userpaynote_back;
	private Account user;

	/* 自定义一个加载的对话框 */
	private Dialog pb;
	private ListView consulmernote_list;

	/* OnCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a);
		CloseActivity.add(this);
		user = BookApp.getUserBean();
		initDate();

	}

	private void initDate() {// 初始化
		userpaynote_back = (ImageView) findViewById(R.id.userpaynote_back);
		consulmernote_list=(ListView)findViewById(R.id.consumernote_list);
		paynote_none = (ImageView) findViewById(R.id.paynote_none);
		userpaynote_back.setOnClickListener(this);
		if (user != null) {
			// Without a signed-in account no request is made and the list stays empty.
			ProcessData();
		}
	}

	private void ProcessData() {
		// The query carries the account's session id plus fixed page=1 and total=2 values.
		final String url = "http://mobile.novel.example/RC/user/deduct.htm?sessionId="+user.getSessionId()+"&page=1&total=2";
		
		new Thread(new Runnable() {
			public void run() {
				try {

					// Runs on the worker thread; an IOException is only printed, so the screen
					// stays as it was.
					final String resultString = HttpManager.getHttpText(url);

					// Views may only be changed on the UI thread, so parsing and binding are
					// posted there.
					runOnUiThread(new Runnable() {
						public void run() {
					try {
						JSONObject mJsonobject = new JSONObject(resultString);
						// A reply without responseCode makes getString throw JSONException, which
						// is caught and printed.
						String recode = mJsonobject.getString("responseCode");
						if (recode.equals("0")) {
							
	
							Gson gson = new Gson();
							ArrayList<DedductItem> deitem = new ArrayList<DedductItem>();
							
							// The same text is read twice: first as a JSONObject to check the
							// code, then by Gson into Deducts.
							Deducts result = gson.fromJson(resultString,Deducts.class);
							DedductItem  dercudt = new DedductItem();
							for(DedductItem items:result.getDeductList()) {
								deitem.add(items);
							}
							
							// For example, zero items show paynote_none and keep the old adapter;
							// three items bind a new adapter and hide the image.
							setDataToAdapter(deitem);
							if (result != null) {
								if (result.getResponseCode().equals("0")) {
									if(deitem.size()<1){
									paynote_none.setVisibility(View.VISIBLE);
									}else{
										paynote_none.setVisibility(View.GONE);
									}
								}
							}
						} else {
							
							Toast.makeText(getApplicationContext(), "加载失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	
	
	// 向适配器中绑定数据
		protected void setDataToAdapter(ArrayList<DedductItem> pay_list) {
			// An empty list leaves any earlier adapter in place and only shows the image.
			if (pay_list.size() > 0) {
				paynote_none.setVisibility(View.GONE);
				DeductAdapter adapter = new DeductAdapter(pay_list);
					consulmernote_list.setAdapter(adapter);
				
			} else {
				paynote_none.setVisibility(View.VISIBLE);
				
			}
		}
		

	/* 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userpaynote_back:
			this.finish();
			// Same slide animation as the hardware back key uses in onBackPressed.
			overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
			break;
		default:
			break;
		}
	}

	/* 手机返回键 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
	}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches CloseActivity.add in onCreate.
		CloseActivity.remove(this);
	}
}
