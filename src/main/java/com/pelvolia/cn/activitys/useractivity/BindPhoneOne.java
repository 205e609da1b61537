/*
 * Phone-binding screen. The user loads an image code, asks for an SMS code, and then binds the
 * number. loadImage fetches the image and keeps the server's set-cookie header in the field
 * cookie. registe later sends that cookie with the phone number and the typed image code, so an
 * SMS request is made under the same cookie as the image shown. Binding goes through
 * AccoultHelper, whose callback, set before each bindMobile call, shows the result and opens the
 * user center on success.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavia.lang.Streams;
import com.tortemex.book.util.AccoultHelper;
import com.tortemex.book.util.AccoultHelper.Callback;
import com.tortemex.book.util.Account;
import com.tortemex.openbook.statistics.IfengOpenApp;
import com.jaltavia.app.BaseActivity;
import com.jaltavia.net.HttpManager;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 绑定手机号 step 1 */
public class BindPhoneOne extends BaseActivity {
	private Button bind_back;
	private EditText bind_phoneNum, authcode, messagecode;
	private TextView bind_next, send_msg;
	public IfengOpenApp ifengopen;
	AccoultHelper helper;
	private Account user;
	private ImageView authcode_img, change_img;

	Bitmap oldBmp = null;
	Bitmap newBmp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindphone1);
		user = BookApp.getUserBean();
		// With no logged-in user, this screen sends the user to login and finishes.
		if (user == null) {
			CommonUtils.goToLogin(this, "亲，请登录后再来绑定手机吧");
			this.finish();
		}
		ifengopen = new IfengOpenApp(this);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		helper = ifengopen.getAccountHelper();
		bind_back = (Button) findViewById(R.id.bind_close);
		bind_phoneNum = (EditText) findViewById(R.id.bindmobile);
		authcode = (EditText) findViewById(R.id.authcode);
		bind_next = (TextView) findViewById(R.id.confirm_bind);
		messagecode = (EditText) findViewById(R.id.ver_code);
		send_msg = (TextView) findViewById(R.id.send_msg);
		authcode_img = (ImageView) findViewById(R.id.bind_mobile_image);
		change_img = (ImageView) findViewById(R.id.change_img);
		loadImage();
		change_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImage();
			}
		});

		send_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the request only when both the phone number and the image code are filled
				// in; the task runs registe in the background.
				if (!"".equals(bind_phoneNum.getText().toString()) && !"".equals(authcode.getText().toString())) {
					new AuthCode_Task(BindPhoneOne.this).execute(bind_phoneNum.getText().toString(), 
							authcode.getText().toString());
				} else {
					showMessage("请输入手机号");
				}
			}
		});
		bind_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (user != null) {
					// Set again on every click, so the latest handler gets the result of the
					// bindMobile call below.
					helper.setCallBack(new Callback() {
						@Override
						public void success(Account user) {
							showMessage(user.getMsg());
							getDefaultProgressDialog().dismiss();
							goCenter();
						}
						@Override
						public void fail(Account user) {
							showMessage(user.getMsg() == null ? "绑定失败" : user.getMsg());
							getDefaultProgressDialog().dismiss();
						}
					});

					if ("".equals(bind_phoneNum.getText().toString())) {
						showMessage("请输入手机号");
					} else {
						
						if ("".equals(messagecode.getText().toString())) {
							showMessage("请输入短信验证码");
						} else {
							// Reads the password saved in "account" prefs; if none is saved, an
							// empty string is sent.
							final String password = getSharedPreferences(
									"account", Context.MODE_PRIVATE)
									.getString("password", "");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									helper.bindMobile(bind_phoneNum.getText()
											.toString(), password, messagecode
											.getText().toString());
								}
							});
							// The number goes into "account" prefs as soon as the bind request is
							// issued, before its result is known.
							SharedPreferences sp = getSharedPreferences(
									"account", Context.MODE_PRIVATE);
							sp.edit().putString("mobile", bind_phoneNum.getText()
									.toString()).commit();
						}

					}
				} else {
					Toast.makeText(BindPhoneOne.this, "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		bind_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.left_enteranim,
						R.anim.left_outanim);
			}
		});
	}

	private void loadImage() {
		URL url;
		InputStream is = null;
		try {
			url = new URL("https://id.example/index.php/public/authcode");
			URLConnection conn = url.openConnection();
			// 连接并读取验证码图片，保存返回的 cookie
			conn.connect();
			// The cookie must be kept with the image it came with; a new loadImage replaces it, so
			// older typed codes are tied to the old cookie.
			cookie = conn.getHeaderField("set-cookie");
			is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// The old bitmap is recycled only after the ImageView shows the new one, so the view
			// is not left drawing a recycled bitmap.
			oldBmp = newBmp;
			newBmp = BitmapFactory.decodeStream(bis);
			authcode_img.setImageBitmap(newBmp);
			if (oldBmp != null) {
				oldBmp.recycle();
				oldBmp = null;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Streams.safeClose(is);
		}
	}

	String cookie;

	/**
	 * Builds the SMS request with a URL-encoded phone number and image code, and sends it with the
	 * saved cookie. Returns null if the request throws an IOException.
	 */
	private String registe(String phone, String authCode) {
		String url = "";
		try {			
			url = "https://id.example/api/sendmsg?mobile=" + URLEncoder.encode(phone, "UTF-8") + "&auth="
					+ URLEncoder.encode(authCode, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String httpTextWithCookie = null;
		try {
			httpTextWithCookie = HttpManager.getHttpTextWithCookie(url, cookie);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpTextWithCookie;

	}

	/**
	 * Opens the user center with the menu flag off and clears the "firstsliding" guide flag.
	 */
	protected void goCenter() {
		Constants.isShowMenu = false;
		Intent center = new Intent(this, UserCenterPullDemo.class);
		this.startActivity(center);
		this.overridePendingTransition(R.anim.left_enteranim,
				R.anim.left_outanim);
		
		SharedPreferences sp = getSharedPreferences("user_firstguide", Context.MODE_PRIVATE);
        sp.edit().putBoolean("firstsliding", false).commit();
	}
	

	/**
	 * Expects params[0] as the phone number and params[1] as the image code. The reply JSON
	 * decides which toast is shown.
	 */
	class AuthCode_Task extends AsyncTask<String, Void, String> {
		Context context;

		public AuthCode_Task(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			String phone = params[0];
			String authCode = params[1];

			return registe(phone, authCode);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String message = "";
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					message = obj.getString("message");
					// Matches only a numeric code of 1; for example {"code":1} shows just the
					// message, while {"code":0} or {"code":"1"} also reloads the image code. A
					// missing field throws JSONException, which is caught, so no toast appears.
					if (obj.get("code") != null && obj.get("code").equals(1)) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					} else {
						loadImage();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// A null result means the request failed, so a generic failure toast is shown.
				Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
			}

		}

	}

}
