/*
 * Email registration screen. On start, and whenever the change link is tapped, loadCaptcha
 * downloads a captcha image and keeps the response's set-cookie header in cookie. The register
 * button starts RegisterTask, which sends the email, password and typed captcha with that cookie
 * off the UI thread. On response code "1" the task saves the entered account details to the
 * "account" preferences and shows a dialog that can open the user's web mail; on other answers it
 * reloads the captcha and shows the server message. The activity is also the UserSession callback
 * from initViews until onDestroy, and success routes its result by the launching intent's action.
 */
package com.tortemex.openbook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltavia.lang.Streams;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.api.ApiServices;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.entity.LoginResult;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.UserSession;
import com.tortemex.book.util.AccoultHelper;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.net.HttpManager;
import com.renmevik.loader.service.RemoteLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册
 */
public class RegisteActivity extends IfengOpenBaseActivity implements
		View.OnClickListener, AccountHelper.Callback {

	/**
	 * Result code set on the default success path just before PersonalCenterActivity is opened.
	 */
	public static final int RESULT_LOGIN = 1215566115;

	TextView hintView;

	public LinearLayout verifyLayout;

	public ImageView verifyImage, lastDivider;

	@InjectView(id = R.id.registe)
	TextView registerButton;

	@InjectView(id = R.id.title_name)
	TextView titleView;

	@InjectView(id = R.id.back_btn)
	ImageView backButton;

	@InjectView(id = R.id.user)
	EditText userInput;

	@InjectView(id = R.id.email)
	EditText emailInput;

	@InjectView(id = R.id.password)
	EditText passwordInput;

	@InjectView(id = R.id.clearUser)
	ImageView clearUserButton;

	@InjectView(id = R.id.clearPassword)
	ImageView clearPasswordButton;

	@InjectView(id = R.id.clearEmail)
	ImageView clearEmailButton;

	private TextView changeView;

	private EditText authCodeInput;

	UserSession accountService;

	RemoteLoader<LoginResult> loader = new RemoteLoader<LoginResult>(
			ApiServices.loginService());

	/**
	 * One watcher is shared by the user, password and email fields, and each edit recomputes all
	 * three clear buttons, so each button shows exactly when its own field is non-empty. For
	 * example, typing "a" into email shows clearEmailButton while the other two keep matching
	 * their current text.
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
			if (userInput.getText().length() > 0) {
				clearUserButton.setVisibility(View.VISIBLE);
			} else {
				clearUserButton.setVisibility(View.GONE);
			}
			if (passwordInput.getText().length() > 0) {
				clearPasswordButton.setVisibility(View.VISIBLE);
			} else {
				clearPasswordButton.setVisibility(View.GONE);
			}
			if (emailInput.getText().length() > 0) {
				clearEmailButton.setVisibility(View.VISIBLE);
			} else {
				clearEmailButton.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe_layout);
		initViews();
	}

	/**
	 * Called from onCreate after setContentView, so the findViewById lookups below resolve against
	 * registe_layout.
	 */
	private void initViews() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		clearUserButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearEmailButton.setOnClickListener(this);
		userInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);
		emailInput.addTextChangedListener(textWatcher);
		// Makes this activity the receiver of the session's success and fail calls until onDestroy
		// clears it.
		this.accountService = getApp().getUserSession();
		this.accountService.setCallBack(this);
		titleView.setText("创建新账户");
		verifyLayout = (LinearLayout) findViewById(R.id.verify_layout);
		verifyImage = (ImageView) findViewById(R.id.verify_image);
		changeView = (TextView) findViewById(R.id.change);
		changeView.setOnClickListener(this);
		authCodeInput = (EditText) findViewById(R.id.authcode);
		lastDivider=(ImageView) findViewById(R.id.last_divider);
		// Runs last because it writes the downloaded bitmap into verifyImage, which is only looked
		// up a few lines above.
		loadCaptcha();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearUser:
			userInput.setText("");
			break;
		case R.id.clearPassword:
			passwordInput.setText("");
			break;
		case R.id.change:
			loadCaptcha();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.clearEmail:
			emailInput.setText("");
			break;
		// RegisterTask reads the email, password and captcha fields itself, so nothing is passed
		// to execute.
		case R.id.registe:
			RegisterTask task = new RegisterTask();
			task.execute();		 
		default:
			break;
		}
	}

	/**
	 * All three branches show the account message, dismiss the progress dialog and finish. The two
	 * recognised intent actions each return their own result code. Any other action sets
	 * RESULT_LOGIN, opens the personal center and records "mailReg" as loginMode in the "is"
	 * preferences.
	 */
	@Override
	public void success(Account account) {
		if ("action.ifeng.openbook.participate".equals(getIntent().getAction())) {
			showMessage(account.getMsg());
			getDefaultProgressDialog().dismiss();
			setResult(147, new Intent());
			finish();
		} else if ("action.ifeng.openbook.coinincrease".equals(getIntent().getAction())) {
			showMessage(account.getMsg());
			getDefaultProgressDialog().dismiss();
			setResult(148, new Intent());
			finish();
		} else {
			showMessage(account.getMsg());
			getDefaultProgressDialog().dismiss();
			setResult(RESULT_LOGIN);					
			startActivity(PersonalCenterActivity.class);
			getSharedPreferences("is", MODE_PRIVATE).edit()
			.putString("loginMode", "mailReg").commit();
			finish();
		}		
	}

	@Override
	public void fail(Account account) {
		// A null account still gets the generic registration-failed text, so the dialog is always
		// dismissed with some message.
		showMessage(account == null ? ("注册失败") : account.getMsg());
		getDefaultProgressDialog().dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the setCallBack from initViews, so the shared session keeps no callback pointing
		// at this finished activity.
		accountService.setCallBack(null);
		accountService = null;
	}

	/**
	 * Session cookie from the latest captcha download. requestRegister sends it back, so the
	 * register request carries the same session as the captcha image on screen.
	 */
	String cookie;

	/**
	 * Each call replaces cookie with the new response's header, decodes the body into a bitmap and
	 * displays it. Errors are only logged, and the finally block always closes the stream.
	 */
	private void loadCaptcha() {
		URL url;
		InputStream is = null;
		try {
			url = new URL("https://id.example/index.php/public/authcode");
			URLConnection uc = url.openConnection();
			uc.connect();
			cookie = uc.getHeaderField("set-cookie");
			is = uc.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// The old bitmap is recycled only after the ImageView has been given the new one, so
			// the view never draws a recycled bitmap.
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

	Bitmap previousBitmap = null, currentBitmap = null;

	private String requestRegister() {
		final String email, password;
		String url = "";
		email = emailInput.getText().toString();
		password = passwordInput.getText().toString();
		try {
			url = "https://id.example/api/register?u="
					+ URLEncoder.encode(email) + "&k=" + URLEncoder.encode(password) + "&auth="
					+ URLEncoder.encode(authCodeInput.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = null;
		try {
			json = HttpManager.getHttpTextWithCookie(url, cookie);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Both buttons finish the activity. Confirm first opens the mail site for the entered address.
	 */
	protected void showConfirmDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg + "，需到邮箱验证后账号生效，到邮箱去验证");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openMailWebsite();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	final void openMailWebsite() {
		String email = emailInput.getText().toString();
		String substring = email.substring(email.indexOf("@") + 1);

		// qq邮箱使用 w.mail. 前缀的地址，其余邮箱使用 mail. 前缀的地址
		String website = "qq.com".equals(substring) ? "https://w.mail."
				+ substring : "http://mail." + substring + "/";

		Intent intent = new Intent(this, WapActivity.class);
		intent.putExtra("URL", website);
		startActivity(intent);
	}

	/**
	 * doInBackground runs requestRegister on a worker thread; onPostExecute then handles the
	 * result on the UI thread.
	 */
	class RegisterTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return requestRegister();
		}

		@Override
		protected void onPostExecute(String jsonData) {
			getDefaultProgressDialog().dismiss();
			if (jsonData != null) {
				try {
					JSONObject ob;
					ob = new JSONObject(jsonData);
					if (ob.getString("data") != null
							&& ob.getString("data").length() > 0) {
						// A non-empty "data" sends the whole reply through Gson into LoginResult;
						// a code of "1" counts as success.
						LoginResult result = new Gson().fromJson(jsonData,
								LoginResult.class);
						if (result.getCode().equals("1")) {						
							// The entered user, password, email, channel id and a user type
							// derived from the email go into the "account" preferences through
							// separate commits.
							getSharedPreferences("account", MODE_PRIVATE).edit()
									.putString("user", userInput.getText().toString())
									.putString("password", passwordInput.getText().toString())
									.putString("mail", emailInput.getText().toString())
									.commit();
							getSharedPreferences("account", MODE_PRIVATE).edit()
							.putString("userName", userInput.getText().toString()).commit();
							getSharedPreferences("account", MODE_PRIVATE).edit()
							.putString("channel", Statistics.publishid).commit();
							getSharedPreferences("account", MODE_PRIVATE).edit()
							.putInt("userType", AccoultHelper.getUserType(emailInput.getText().toString())).commit();
							showConfirmDialog(ob.getString("message"));
						} else {						
							// A rejected attempt reloads the captcha, which also refreshes cookie,
							// so the next try uses a new image and session.
							loadCaptcha();
							Toast.makeText(RegisteActivity.this,
									result.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
						// Runs for both codes. A returned uname replaces the userName written from
						// the input field above.
						if (result.getUname() != null)
							getSharedPreferences("account", MODE_PRIVATE)
									.edit()
									.putString("userName", result.getUname())
									.commit();
					} else {			
						// An empty "data" counts as a rejection: the captcha is reloaded and the
						// server message is shown.
						loadCaptcha();
						Toast.makeText(RegisteActivity.this,
								ob.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(RegisteActivity.this, "登录失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(jsonData);
		}
	}
}
