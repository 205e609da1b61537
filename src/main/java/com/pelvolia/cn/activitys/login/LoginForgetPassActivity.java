/*
 * Starts password recovery from a phone number. A click on next requests a verification code in
 * the background through HttpComm. The callback opens the verification screen on return code 200
 * and shows the server's message otherwise. bindListner attaches listeners to the views that
 * bindView assigns to the fields.
 */
package com.pelvolia.cn.activitys.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.RegisterResult;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

public class LoginForgetPassActivity extends BaseActivity{
	String TAG = LoginForgetPassActivity.class.getSimpleName();
	private Button navigationBack ;
	private EditText login_phone;
	private Button login_next;
	
	@Override
	protected void bindListner() {

		login_next.setOnClickListener(this);
		navigationBack.setOnClickListener(this);
	}

	@Override
	protected void bindView() {
		navigationBack = (Button) findViewById(R.id.navigation_back);
		login_phone = (EditText) findViewById(R.id.login_user_phone);
		login_next = (Button) findViewById(R.id.login_next_step);
	}

	@Override
	public void onClick(View v) {
		DebugUtils.dlog(TAG, "onClick");
		if (v == navigationBack) {
			finish();
		} else if (v == login_next){
			final Editable phone = login_phone.getText();
			// TextUtils.isEmpty is true for null or zero length, so input made only of spaces
			// still goes to the server.
			if(TextUtils.isEmpty(phone)){
				ViewUtils.toastLong(this, "请输入手机号码");
			}else {
				DebugUtils.dlog(TAG, "the phone number count = " + phone.length());
				// The task's return value is passed to the callback as its result. The Editable is
				// captured, so its text is read when the task runs.
				HttpComm.asyncRequest(this, new HttpComm.Task() {
					@Override
					public Object run() throws HttpComm.NoNetException {
						return HttpImpl.requestVerificationCode(phone.toString());
					}
				}, new HttpComm.CallBack() {
					@Override
					public void onCall(Object result) {
						// The result is treated as a RegisterResult.
						RegisterResult reg = (RegisterResult) result;
						// Only return code 200 moves on to verification, passing the result and
						// the flag true.
						if(reg.getRetCode() == 200){
							LoginVerificationPhone.openBy(LoginForgetPassActivity.this, reg, true);
						}else{
							ViewUtils.toastLong(LoginForgetPassActivity.this, reg.getMsg());
						}
					}
				});
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_forget_pass_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setData() {
		super.setData();
	}
}
