/*
 * Lets a user who has just verified a phone number either set a password or skip that step, then
 * sends the choice to the server with the uid and token from the launching intent. bindView looks
 * up the widgets and masks both password fields. bindListner routes the ok, skip and close clicks
 * to onClick, so it depends on bindView having run first. onClick checks the input, hashes it, and
 * hands the request to HttpComm.asyncRequest. Its callback either opens the bookshelf with the
 * returned Account or shows a failure toast.
 */
package com.pelvolia.cn.activitys.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortemex.book.util.Account;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

public class LoginSetPassword extends BaseActivity {
	private String TAG = LoginSetPassword.class.getSimpleName();
	private Button loginClose;
	private EditText password, passwordAgain;
	private Button ok, skip,forget_password;
	/**
	 * MD5 hex of the typed password, or an empty string when the user skips; it is reset to null
	 * on each ok/skip click and read later inside the background task.
	 */
	private String passwordHash;
	private String uid, token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_set_password_activity);
		super.onCreate(savedInstanceState);

	}

	public static void openBy(Context context) {

	}

	@Override
	protected void bindListner() {
		ok.setOnClickListener(this);
		skip.setOnClickListener(this);
		loginClose.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
		MobclickAgent.onEvent(this, "2004");
	}

	@Override
	protected void bindView() {

		DebugUtils.dlog(TAG, "bindView");
		loginClose = (Button) findViewById(R.id.navigation_close);
		password = (EditText) findViewById(R.id.new_password);
		passwordAgain = (EditText) findViewById(R.id.password_again);
		ok = (Button) findViewById(R.id.ok);
		skip = (Button) findViewById(R.id.skip);

		password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		passwordAgain.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == ok || v == skip) {
			passwordHash = null;
			if (v == ok) {

				Editable pwd = password.getText();
				Editable pwdAgain = passwordAgain.getText();
				// Checks run in order: password empty, confirmation empty, mismatch. The first
				// failure shows a toast and returns before any request is made.
				if (TextUtils.isEmpty(pwd)) {
					ViewUtils.toastLong(this, "请输入密码");
					return;
				}

				if (TextUtils.isEmpty(pwdAgain)) {
					ViewUtils.toastLong(this, "密码确认不能为空");
					return;
				}

				if (!(TextUtils.equals(pwdAgain, pwd))) {
					ViewUtils.toastLong(this, "两次密码输入不一致");
					return;
				}
				// Only this hash goes into the request, not the plain text.
				passwordHash = Util.md5(pwd.toString());
			} else {
				// Skipping still calls the same endpoint, with an empty string as the password
				// hash.
				passwordHash = "";
			}
			// uid and token are extras that LoginVerificationPhone adds before starting this
			// screen; getExtras returns null when the intent has no extras, so this screen must be
			// started with them.
			Bundle b = getIntent().getExtras();
			uid = b.getString("uid");
			token = b.getString("token");
			HttpComm.asyncRequest(this, new HttpComm.Task() {
				@Override
				public Object run() throws HttpComm.NoNetException {
					return HttpImpl.registSetPassword(uid, passwordHash, token);
				}
			}, new HttpComm.CallBack() {
				@Override
				public void onCall(Object o) {
					Account account = (Account) o;
					// A response code of "0" is success: the static menu flags are set and the
					// shelf opens with this account as a sina login. Any other code only shows a
					// generic failure toast.
					if (account.getResponseCode().equals("0")) {
						Constants.isShowMenu=false;
						Constants.isprocessSlid=true;
						BookShelfFragment.openBy(LoginSetPassword.this, account,
								Constants.LoginType.sina);
					} else {
						ViewUtils.toastLong(LoginSetPassword.this, "登录失败,请稍候重试");
					}
				}
			});
		} else if (v == loginClose) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			MobclickAgent.onEvent(this, "2004");
		}

	}
}
