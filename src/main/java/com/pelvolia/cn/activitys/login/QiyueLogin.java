/*
 * Signs a user in with a typed username and password, with the password field masked. login
 * rejects empty input, then passes HttpImpl.login to HttpComm.asyncRequest. Its callback checks
 * the response code: "0" sets the static menu flags and opens the bookshelf, and anything else
 * shows the server's message. The forget-password button opens LoginForgetPassActivity. The close
 * button finishes the screen with a fade and slide-out-to-bottom animation.
 */
package com.pelvolia.cn.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortemex.book.util.Account;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

public class QiyueLogin extends BaseActivity {
	private String TAG = QiyueLogin.class.getSimpleName();
	private Button loginClose;
	private EditText loginUser, loginPass;
	private Button forget_password;
	private Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_qiyue_activity);
		super.onCreate(savedInstanceState);

	}

	/**
	 * The parameters are the live Editables, declared final so the task can use them. They are
	 * turned into strings inside the task, not at click time.
	 */
	private void login(final Editable user, final Editable password) {
		// If either field is empty, a single toast covers both cases and no request is sent.
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			ViewUtils.toastLong(this, "密码或用户名不能为空");
		} else {
			HttpComm.asyncRequest(QiyueLogin.this, new HttpComm.Task() {
				@Override
				public Object run() throws HttpComm.NoNetException {
					return HttpImpl.login(QiyueLogin.this, user.toString(),
							password.toString(), true);
				}
			}, new HttpComm.CallBack() {
				@Override
				public void onCall(Object o) {
					Account account = (Account) o;
					if (account.getResponseCode().equals("0")) {
						Constants.isShowMenu=false;
						Constants.isprocessSlid=true;
						// Tagged as a default login, unlike the sina tag used after setting a
						// password.
						BookShelfFragment.openBy(QiyueLogin.this, account,
								Constants.LoginType.def);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_from_left);
					} else {
						// On failure the server's own message is shown, not a fixed text.
						ViewUtils.toastLong(QiyueLogin.this, account.getMsg());
					}
				}
			});
		}
	}

	@Override
	protected void bindListner() {
		forget_password.setOnClickListener(this);
		login.setOnClickListener(this);
		loginClose.setOnClickListener(this);
	}

	@Override
	protected void bindView() {
		DebugUtils.dlog(TAG, "bindView");
		loginClose = (Button) findViewById(R.id.navigation_close);
		loginUser = (EditText) findViewById(R.id.login_user);
		loginPass = (EditText) findViewById(R.id.login_password);
		forget_password = (Button) findViewById(R.id.login_forget_password);
		login = (Button) findViewById(R.id.login);

		loginPass.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

	}

	/**
	 * Overridden so the close button, and any other call to finish, plays the fade and
	 * slide-out-to-bottom pair.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,R.anim.out_of_bottom);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == login) {
			login(loginUser.getText(), loginPass.getText());

		} else if (v == forget_password) {
			startActivity(new Intent(this, LoginForgetPassActivity.class));

		} else if (v == loginClose) {
			finish();
		}

	}
}
