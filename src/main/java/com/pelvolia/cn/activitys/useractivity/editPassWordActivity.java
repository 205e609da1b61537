/*
 * Lets a signed-in user change their password. onClick routes the back, commit and forget-password
 * buttons. Commit runs CommitEdit, which validates the three fields locally and only then calls
 * RequestEditpass with MD5 hashes of the old and new passwords. The server's ret code decides the
 * outcome: 200 reports success and finishes the screen, 204 reports a failed check.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.adapters.EditpswBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Util;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.login.LoginForgetPassActivity;

public class editPassWordActivity extends Activity implements View.OnClickListener{
	private ImageView editpass_back,editpass_commit;
	private EditText editpass_old,editpass_new,editpass_new1;
	private Button editpass_forget;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpassword_activity);
		CloseActivity.add(this);
		editpass_back = (ImageView) findViewById(R.id.editpass_back);
		editpass_old = (EditText) findViewById(R.id.editpassword_old);
		editpass_new = (EditText) findViewById(R.id.editpassword_new);
		editpass_new1 = (EditText) findViewById(R.id.editpassword_new1);
		editpass_commit = (ImageView) findViewById(R.id.editpassword_commit);
		editpass_forget = (Button) findViewById(R.id.editpass_forgetpass);
		editpass_back.setOnClickListener(this);
		editpass_old.setOnClickListener(this);
		editpass_new.setOnClickListener(this);
		editpass_new1.setOnClickListener(this);
		editpass_commit.setOnClickListener(this);
		editpass_forget.setOnClickListener(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.editpass_back:
			editPassWordActivity.this.finish();
			// The slide transition is applied right after finish, matching onBackPressed.
			editPassWordActivity.this.overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
			break;
			
		case R.id.editpassword_commit:
			CommitEdit();
			break;
			
		case R.id.editpass_forgetpass:
			// Opens the reset screen without finishing this one, so back returns here.
			Intent intent = new Intent(editPassWordActivity.this,LoginForgetPassActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	private void CommitEdit() {
		String oldpass = editpass_old.getText().toString();
		String newpass = editpass_new.getText().toString();
		String newpass1 = editpass_new1.getText().toString();
		// Checks run in order: all three fields non-empty, then the two new entries equal, then
		// length. Only newpass is measured because it already equals newpass1. For example,
		// "abc12" typed twice is 5 characters and is rejected, while "abc123" passes.
		if (!TextUtils.isEmpty(oldpass) && !TextUtils.isEmpty(newpass) && !TextUtils.isEmpty(newpass1)) {
			if (newpass.equals(newpass1)) {
				if (newpass.length() < 6) {
					Toast.makeText(this, "密码不能少于6位数", Toast.LENGTH_SHORT).show();
				}else {
					// Only the hashes go into the request URL, never the typed text.
					RequestEditpass(Util.md5(oldpass),Util.md5(newpass));
				}
			}else {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			}
			
		}else {
			Toast.makeText(this, "输入密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void RequestEditpass(String oldpass,String newpass) {
		// The user is read at request time and used without a null check, so this screen needs a
		// signed-in user; unlike the purchase list, the whole session id is sent as the token.
		Account user = BookApp.getUserBean();
		String url = String.format("http://api.example/web/qy_user.php?a=ch_passwd&uid=%s&oldpasswdhash=%s&newpass=%s&data=json&token=%s",
				user.getU_id(),oldpass,newpass,user.getSessionId_beiwo());
		HttpUtils http = new HttpUtils();
		RequestCallBack<String> result = new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(editPassWordActivity.this, "请检查您的网络！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				EditpswBean bean = new Gson().fromJson(responseInfo.result, EditpswBean.class);
				// Any ret other than 200 or 204 shows no message and leaves the screen open.
				if (bean.ret.equals("200")) {
					Toast.makeText(editPassWordActivity.this, "用户密码修改成功", Toast.LENGTH_SHORT).show();
					editPassWordActivity.this.finish();
				}else if (bean.ret.equals("204")) {
					Toast.makeText(editPassWordActivity.this, "密码验证失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		http.send(HttpRequest.HttpMethod.GET, url,result);
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
