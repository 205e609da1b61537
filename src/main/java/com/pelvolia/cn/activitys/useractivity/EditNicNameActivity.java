/*
 * Screen for changing the user's nickname. On commit it sends the new name with the cached
 * account's uid and token in a GET request. A reply whose ret is "200" updates the cached
 * account's name and closes the screen; any other reply or a network failure shows a toast and
 * keeps the screen open.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.EditNameBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

/** 修改昵称 */
public class EditNicNameActivity extends Activity implements OnClickListener{
	private ImageView editname_back;
	private EditText editname_newname;
	private ImageButton editname_commit;
	private Account user;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editname_activity);
		CloseActivity.add(this);
		editname_back = (ImageView) findViewById(R.id.editname_back);
		editname_newname = (EditText) findViewById(R.id.editname_newname);
		editname_commit = (ImageButton) findViewById(R.id.editname_commit);
		
		editname_back.setOnClickListener(this);
		// The click listener on the input box only reaches the default case, which does nothing.
		editname_newname.setOnClickListener(this);
		editname_commit.setOnClickListener(this);
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.editname_back:
			finish();
			break;
		case R.id.editname_commit:
			CommitNewName();
			break;
		default:
			break;
		}
	}
	private void CommitNewName() {
		// The account is read at commit time; the request below dereferences it.
		user = BookApp.getUserBean();
		final String newName = editname_newname.getText().toString();
		String url = String
				.format("http://appapi.example/web/qy_user.php?a=update_nickname&uid=%s&token=%s&new_nickname=%s&data=json", 
						user.getU_id(), user.getSessionId_beiwo(), Uri.encode(newName));
		HttpUtils util = new HttpUtils();
		// Requests time out after 6000 ms and then go to onFailure.
		util.configTimeout(6000);
		util.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			// Created in onStart and dismissed on each outcome: success, rejection and failure.
			private Dialog pb;

			@Override
			public void onStart() {
				super.onStart();
				pb = ViewUtils.showProgressBar(EditNicNameActivity.this, "昵称修改中...");
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Gson gson = new Gson();
				EditNameBean fromJson = gson.fromJson(info.result, EditNameBean.class);
				// Only the literal string "200" counts as success; anything else is treated as a
				// rejected change.
				if(fromJson.ret.equals("200")){
					Toast.makeText(EditNicNameActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
					setUserData(newName);
				}else{
					pb.dismiss();
					Toast.makeText(EditNicNameActivity.this, "昵称修改失败", Toast.LENGTH_SHORT).show();
				}
			}

			// Stores the new name in the cached account through BookApp, then finishes the
			// activity.
			private void setUserData(String nickName) {
				pb.dismiss();
				user.setName(nickName);
				BookApp.setUserBean(user);
				EditNicNameActivity.this.finish();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pb.dismiss();
				Toast.makeText(EditNicNameActivity.this, "请检查您的网络",
						Toast.LENGTH_SHORT).show();
			}

		});

	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	};
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
