/*
 * Phone-number registration screen. A captcha image is loaded on start and on demand, and its
 * set-cookie header is kept for later requests. The send-message button runs SendCodeTask, which
 * sends the phone number and captcha text with that cookie and shows the server's reply. The
 * register button checks that phone, code and password are filled in, then calls
 * UserSession.registerMobile. The result comes back through success or fail, which store the
 * account in preferences and route by the launching intent's action.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavia.lang.Streams;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.UserSession;
import com.tortemex.book.util.AccoultHelper;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.net.HttpManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册
 */
public class RegisteMobileActivity extends IfengOpenBaseActivity implements View.OnClickListener, AccountHelper.Callback {

	/**
	 * Result code set on the default success path before PersonalCenterActivity is opened.
	 */
	public static final int RESULT_LOGIN = 1215566115;

	@InjectView(id = R.id.phone)
	EditText phoneInput;

	@InjectView(id = R.id.password)
	EditText passwordInput;

	@InjectView(id = R.id.ver_code)
	EditText verCodeInput;

	@InjectView(id = R.id.authcode)
	EditText authCodeInput;

	@InjectView(id = R.id.send_msg)
	TextView sendMsgButton;

	@InjectView(id = R.id.registe)
	TextView registerButton;

	@InjectView(id = R.id.title_name)
	TextView titleView;

	@InjectView(id = R.id.back_btn)
	ImageView backButton;

	@InjectView(id = R.id.clearPhone)
	ImageView clearPhoneButton;

	@InjectView(id = R.id.clearPassword)
	ImageView clearPasswordButton;

	@InjectView(id = R.id.clearVerCode)
	ImageView clearVerCodeButton;

	@InjectView(id = R.id.verify_mobile_image)
	ImageView verifyImage;

	@InjectView(id = R.id.change_mobile)
	TextView changeMobileButton;

	/**
	 * Set by every loadCaptcha call and sent back by requestSendCode, so the SMS request shares
	 * the session of the captcha currently shown.
	 */
	String cookie;
	UserSession accountService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe_mobile_layout);
		initViews();
	}

	/**
	 * The session callback is set here and cleared in onDestroy. loadCaptcha runs last, after the
	 * listeners are in place.
	 */
	private void initViews() {
		titleView.setText("手机注册");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		sendMsgButton.setOnClickListener(this);
		changeMobileButton.setOnClickListener(this);
		clearPhoneButton.setOnClickListener(this);
		clearVerCodeButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(textWatcher);
		verCodeInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);
		this.accountService = getApp().getUserSession();
		this.accountService.setCallBack(this);
		loadCaptcha();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearPhone:
			phoneInput.setText("");
			break;
		case R.id.clearVerCode:
			verCodeInput.setText("");
			break;
		case R.id.clearPassword:
			passwordInput.setText("");
			break;
		case R.id.change_mobile:
			loadCaptcha();
			break;
		case R.id.send_msg:
			// Only the phone number is checked before sending. An empty captcha is still sent as
			// an empty auth parameter.
			if ("".equals(phoneInput.getText().toString())) {
				showMessage("请输入手机号");
				break;
			}
			SendCodeTask task = new SendCodeTask(this);
			// The order matters: doInBackground reads index 0 as the mobile number and index 1 as
			// the captcha text.
			task.execute(new String[] { phoneInput.getText().toString(),
					authCodeInput.getText().toString() });
			break;
		case R.id.registe:
			// The fields are checked in order phone, code, password, and only the first empty one
			// is reported. For example, with the phone filled and both code and password empty,
			// only the code message appears.
			if ("".equals(phoneInput.getText().toString())) {
				showMessage("请输入手机号");
				break;
			}
			if ("".equals(verCodeInput.getText().toString())) {
				showMessage("请填写您获取到的验证码");
				break;
			}
			if ("".equals(passwordInput.getText().toString())) {
				showMessage("请输入密码");
				break;
			}
			// The callback is set again before the request, so the result reaches this activity's
			// success or fail.
			accountService.setCallBack(this);
			// onClick already runs on the UI thread, so runOnUiThread runs this Runnable
			// immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					accountService.registerMobile(phoneInput.getText().toString(),
							passwordInput.getText().toString(),
							verCodeInput.getText().toString());
				}
			});
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces cookie and the shown bitmap with a fresh download. The previous bitmap is recycled
	 * only once the ImageView holds the new one. Failures are logged, and the stream is always
	 * closed.
	 */
	private void loadCaptcha() {
		// 下载并加载验证码
		URL url;
		InputStream is = null;
		try {
			url = new URL("https://id.example/index.php/public/authcode");
			URLConnection uc = url.openConnection();
			uc.connect();
			cookie = uc.getHeaderField("set-cookie");
			is = uc.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			previousBitmap = currentBitmap;
			currentBitmap = BitmapFactory.decodeStream(bis);
			verifyImage.setImageBitmap(currentBitmap);
			if (previousBitmap != null) {
				previousBitmap.recycle();
				previousBitmap = null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Streams.safeClose(is);
		}
	}

	Timer countdownTimer;
	/**
	 * The handler reads this value to build the "Ns" button label.
	 */
	int countdown;

	/**
	 * Keeps the Context it was given so onPostExecute can show toasts.
	 */
	class SendCodeTask extends AsyncTask<String, Void, String> {
		Context context;

		public SendCodeTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String mobile = arg0[0];
			String auth = arg0[1];
			return requestSendCode(mobile, auth);
		}

		@Override
		protected void onPostExecute(String jsonData) {
			super.onPostExecute(jsonData);
			if (jsonData != null) {
				JSONObject ob;
				try {
					ob = new JSONObject(jsonData);
					String message = ob.getString("message");
					if (ob.get("code") != null
							&& ob.get("code").equals(1)) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					} else {
						// A failed send reloads the captcha and its cookie before the message is
						// shown.
						loadCaptcha();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
					// Returning inside try skips the null-reply toast. A reply without "message"
					// or "code" throws JSONException, which is only logged.
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, ("注册失败"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The parameters are URL-encoded into the query and sent with the captcha cookie. Returns the
	 * body, or null (jsonStr is never reassigned) when the request throws IOException.
	 */
	private String requestSendCode(String mobile, String auth) {
		String jsonStr = null;
		String url = "";
		try {
			url = "https://id.example/api/sendmsg?mobile=" + URLEncoder.encode(mobile)
					+ "&auth=" + URLEncoder.encode(auth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = null;
		try {
			json = HttpManager.getHttpTextWithCookie(url, cookie);
			return json;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * Before routing, the account name, the entered phone and password, the mobile number, and a
	 * user type derived from the phone are committed to the "account" preferences in separate
	 * writes.
	 */
	@Override
	public void success(Account account) {
		getSharedPreferences("account", MODE_PRIVATE).edit()
				.putString("userName", account.getName()).commit();
		getSharedPreferences("account", MODE_PRIVATE)
				.edit()
				.putString("user", phoneInput.getText().toString())
				.putString("password", passwordInput.getText().toString())
				.commit();
		getSharedPreferences("account", MODE_PRIVATE)
				.edit()
				.putString("mobile", phoneInput.getText().toString())
				.commit();
		getSharedPreferences("account", MODE_PRIVATE)
				.edit()
				.putInt("userType", AccoultHelper.getUserType(phoneInput.getText().toString()))
				.commit();
		// The participate action returns its own result code and finishes. Any other action sets
		// RESULT_LOGIN, opens the personal center and records "mobileReg" as loginMode.
		if ("action.ifeng.openbook.participate".equals(getIntent().getAction())) {
			showMessage(account.getMsg());
			getDefaultProgressDialog().dismiss();
			setResult(147, new Intent());
			finish();
		} else {
			showMessage(account.getMsg());
			getDefaultProgressDialog().dismiss();
			setResult(RESULT_LOGIN);					
			startActivity(PersonalCenterActivity.class);
			getSharedPreferences("is", MODE_PRIVATE).edit()
			.putString("loginMode", "mobileReg").commit();
			finish();
		}	
	}

	@Override
	public void fail(Account account) {
		// A null account falls back to the generic registration-failed text.
		showMessage(account == null ? "注册失败" : account.getMsg());
		getDefaultProgressDialog().dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		accountService.setCallBack(null);
		accountService = null;
	}

	Bitmap previousBitmap = null, currentBitmap = null;
	/**
	 * Drives the send button label. A what of 0 re-enables the button and restores its text. Any
	 * other value shows countdown followed by "s"; for example, 45 shows "45s".
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				sendMsgButton.setEnabled(true);
				sendMsgButton.setText("发送验证码");
				break;
			case 1:
				sendMsgButton.setText(countdown + "s");
				break;
			default:
				sendMsgButton.setText(countdown + "s");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shared by the phone, code and password fields. Each edit recomputes all three clear buttons,
	 * so each one is visible exactly while its field has text.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (phoneInput.getText().length() > 0) {
				clearPhoneButton.setVisibility(View.VISIBLE);
			} else {
				clearPhoneButton.setVisibility(View.GONE);
			}
			if (passwordInput.getText().length() > 0) {
				clearPasswordButton.setVisibility(View.VISIBLE);
			} else {
				clearPasswordButton.setVisibility(View.GONE);
			}
			if (verCodeInput.getText().length() > 0) {
				clearVerCodeButton.setVisibility(View.VISIBLE);
			} else {
				clearVerCodeButton.setVisibility(View.GONE);
			}
		}
	};
}
