/*
 * Logs the user in with an account and password for the book whose aid and tid arrive as intent
 * extras. Submitting starts a background HttpComm task. The task fetches that book's chapter JSON,
 * then logs out and logs in on the same downloader with the entered credentials. The callback asks
 * that downloader whether it is logged in, then either finishes the screen or shows a failure
 * toast. The register link and the forgot-password link both open the registration screen.
 */
package com.pelvolia.and_reader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.http.HttpComm;

import org.json.JSONObject;

public class CmccLoginActicity extends BaseActivity{
	private String aid;
	private String tid;
	private TextView login_back;//返回键
	private EditText login_account;//输入账户
	private EditText login_password;//输入密码
	private TextView login_regist;//注册键
	private TextView login_forget;//忘记密码键
	private Button login_submit;//提交按钮；
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// Both extras are required: getExtras returns null when the launching intent has none, and
		// this line would then throw.
		Bundle bundle = getIntent().getExtras();
		aid = bundle.getString("aid");
        tid = bundle.getString("tid");
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void initUI() {
		super.initUI();
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cmcclogin_activity);
		
		login_back = (TextView) findViewById(R.id.cmcclogin_back);
		login_account = (EditText) findViewById(R.id.cmcclogin_account);
		login_password = (EditText) findViewById(R.id.cmcclogin_password);
		login_regist = (TextView) findViewById(R.id.cmcclogin_regist);
		login_forget = (TextView) findViewById(R.id.cmcclogin_forget);
		login_submit = (Button) findViewById(R.id.cmcclogin_submit);
		
		login_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		login_regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CmccLoginActicity.this, CmccRegistActivity.class);
				startActivity(i);
			}
		});
		
		login_forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CmccLoginActicity.this, CmccRegistActivity.class);
				startActivity(i);
			}
		});
		
		login_submit.setOnClickListener(new View.OnClickListener() {
			
			// Held on the listener so the background task and the callback use the same
			// downloader, and the callback reads the login state of the instance that just logged
			// in. Each click replaces it.
			private QiYouChapterDownloader qiYouChapterDownloader;

			@Override
			public void onClick(View v) {
				try {
					HttpComm.asyncRequest(CmccLoginActicity.this,
							new HttpComm.Task() {
						
								@Override
								public Object run() throws HttpComm.NoNetException {
									JSONObject result = null;
									try {
										qiYouChapterDownloader = new QiYouChapterDownloader(
												CmccLoginActicity.this);
										// The chapter JSON is fetched first because login takes it
										// as its first argument. Before the request, aid is passed
										// through removeQiyou.
										result = qiYouChapterDownloader
												.getChapter(QiYouChapterDownloader.removeQiyou(aid), tid);
										String loginName = login_account.getText().toString();
										String loginPwd= login_password.getText().toString();
										 // This check runs after the network fetch, so blank
										 // fields still cost a request. With blank input no login
										 // is attempted, and the callback's isLogin check chooses
										 // the toast.
										 if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd)){
											 Toast.makeText(getApplicationContext(),
														"输入账号密码不能为空！！",
														Toast.LENGTH_SHORT).show();
										 }else{
											 qiYouChapterDownloader.logOut();	// an earlier login, which the site no longer took, is not this one
											 qiYouChapterDownloader.login(result, login_account.getText()
														.toString(), login_password.getText().toString());
											 
										 }
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The task always returns null; the callback ignores obj and
									// reads the shared downloader instead.
									return null;
								}
							}, new HttpComm.CallBack() {
								
								@Override
								public void onCall(Object obj) {
									//返回判断
									if (qiYouChapterDownloader.isLogin()) {
										Toast.makeText(CmccLoginActicity.this, "登录成功！", Toast.LENGTH_SHORT).show();
										finish();
									} else{
										 Toast.makeText(CmccLoginActicity.this, "登录失败,请检查您输入的账户和密码！", Toast.LENGTH_SHORT).show();
									}
										
								}
							}, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	
	}
	
	
	

}
