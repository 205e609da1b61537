/*
 * Lets the user type feedback and POST it to the server. onCreate binds the views and attaches a
 * TextWatcher that copies the text length into a counter label. A commit click goes to CommitDate,
 * which rejects empty text, and then to CommitIdea, which sends the request; a server ret of "200"
 * shows the server message and closes the screen. The back button just finishes. The activity
 * registers with CloseActivity in onCreate, removes itself in onDestroy, and passes
 * onResume/onPause to MobclickAgent.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.beans.CommitIdeaBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;

public class UserIdeaActivity extends Activity implements View.OnClickListener {

	private ImageView useridea_back;
	private EditText useridea_content;
	private ImageButton useridea_commit;
	private TextView content_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useridea_activity);
		CloseActivity.add(this);
		useridea_back=(ImageView) findViewById(R.id.useridea_back);
		useridea_content=(EditText) findViewById(R.id.useridea_content);
		useridea_commit=(ImageButton) findViewById(R.id.useridea_commit);
		content_num= (TextView) findViewById(R.id.idea_contentnum);
		
		useridea_back.setOnClickListener(this);
		useridea_content.setOnClickListener(this);
		useridea_commit.setOnClickListener(this);
		useridea_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int aft) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The count comes from the whole field, not from the change arguments, so the
				// label always shows the full length: typing "abc" shows 3, and clearing the field
				// shows 0.
				String count = String.valueOf(useridea_content.getText().toString().length());
				content_num.setText(count);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.useridea_back:
			finish();
			break;
		
			
		case R.id.useridea_commit:
			CommitDate();
			break;
		default:
			break;
		}
	}
	
	private void CommitDate() {
		String contents = useridea_content.getText().toString();
		
		// TextUtils.isEmpty treats only a zero-length string as empty, so text made only of spaces
		// is still sent. The analytics event is logged as soon as the request starts, not after it
		// succeeds.
		if (!TextUtils.isEmpty(contents)) {
			CommitIdea(contents);
			MobclickAgent.onEvent(this, "2012");
		} else {
			// The duration 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(this, "内容不能为空", 0).show();
		}
	}

	private void CommitIdea(String contents) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The feedback text goes in the request body as a form field named contents.
		params.addBodyParameter("contents", contents);
		
		String url = "http://api.bookstore.example/web/qy_about.php?a=feedback";
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				CommitIdeaBean bean = gson.fromJson(responseInfo.result, CommitIdeaBean.class);
				// Only a ret of "200" counts as success, and the activity then finishes. Any other
				// ret, or a transport failure in onFailure, shows the same failure toast and
				// leaves the text in place so the user can send it again.
				if (bean.ret.equals("200")) {
					Toast.makeText(UserIdeaActivity.this, bean.msg, 0).show();
					finish();
				} else {
					Toast.makeText(UserIdeaActivity.this, "意见反馈没有提交成功", 0).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(UserIdeaActivity.this, "意见反馈没有提交成功", 0).show();
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	// umeng方法
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
