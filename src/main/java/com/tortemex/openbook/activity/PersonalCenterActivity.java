/*
 * Drives the personal-center screen: it shows login state, balances and settings rows, and routes
 * taps to recharge, record, login and recommendation screens. Background work runs in inner
 * AsyncTask classes (balance, daily-coin activity check and claim, SMS send, update check) whose
 * post-execute handlers update views and shared preferences. Two popups, change-password and
 * bind-phone, are inflated once in initViews and shown by showPopup. The captcha fetch stores a
 * session cookie in sessionCookie that the later SMS request sends back, so the captcha must load
 * before an SMS can be requested. Horizontal swipes are caught by a GestureDetector fed from
 * dispatchTouchEvent.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavia.lang.Streams;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.api.ApiServices;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.ParticipateResult;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.update.SoftUpdate;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.ChannelHelper;
import com.tortemex.openbook.util.InputValidator;
import com.tortemex.openbook.util.NetworkState;
import com.tortemex.openbook.util.OrderPreferences;
import com.tortemex.openbook.util.UserSession;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.net.HttpManager;
import com.renmevik.loader.service.RemoteLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends IfengOpenBaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	public static final int RESERVED_CODE = 1215586931;
	public NetworkState networkChecker;
	/**
	 * Cookie header captured by loadCaptcha on a worker thread and sent with the SMS request in
	 * requestSendSms, tying the typed captcha to the server session that issued it; stays null
	 * until the first captcha fetch completes.
	 */
	String sessionCookie;
	UserSession session;
	private OrderPreferences orderPreferences;
	private Toast coinToast;
	private LayoutInflater inflater;
	PopupWindow popupWindow;
	private ViewGroup changePasswordView, bindPhoneView;
	private TextView confirmChangeButton, cancelChangeButton;
	EditText oldPasswordInput, newPasswordInput;
	ImageView clearOldPasswordButton, clearNewPasswordButton;
	CheckBox showPasswordCheckBox;
	private TextView confirmBindButton, cancelBindButton;
	TextView sendCodeButton;

	private TextView changeMobileButton;
	EditText phoneInput, verCodeInput;
	private EditText authCodeInput;
	ImageView clearPhoneButton;

	private ImageView captchaImage;
	ImageView clearVerCodeButton;

	@InjectView(id = R.id.title_name)
	TextView titleText;

	@InjectView(id = R.id.user_name)
	TextView userNameText;

	@InjectView(id = R.id.user_balance)
	TextView balanceText;

	@InjectView(id = R.id.book_order_way)
	TextView bookOrderWayText;

	@InjectView(id = R.id.current_version)
	TextView currentVersionText;

	@InjectView(id = R.id.new_version)
	TextView newVersionText;

	@InjectView(id = R.id.user_balance_fu)
	TextView subBalanceText;

	@InjectView(id = R.id.back_btn)
	ImageView backButton;

	@InjectView(id = R.id.logout)
	ImageView logoutButton;

	@InjectView(id = R.id.pay)
	RelativeLayout payLayout;

	@InjectView(id = R.id.pay_record)
	RelativeLayout payRecordLayout;

	@InjectView(id = R.id.consume_record)
	RelativeLayout consumeRecordLayout;

	@InjectView(id = R.id.book_order)
	RelativeLayout bookOrderLayout;

	@InjectView(id = R.id.version_info)
	RelativeLayout versionInfoLayout;
	@InjectView(id = R.id.v2_getcoin_relativeyout)
	RelativeLayout getCoinLayout;

	@InjectView(id = R.id.change_password)
	RelativeLayout changePasswordLayout;
	@InjectView(id = R.id.bind_phone)
	RelativeLayout bindPhoneLayout;
	@InjectView(id = R.id.auto_button)
	ImageView autoButton;

	@InjectView(id = R.id.login_info)
	LinearLayout loginInfoLayout;

	@InjectView(id = R.id.user_info)
	LinearLayout userInfoLayout;

	@InjectView(id = R.id.viseble_getcoin)
	LinearLayout getCoinVisibleLayout;
	@InjectView(id = R.id.soft_notice_layout1)
	LinearLayout softNoticeLayout;
	@InjectView(id = R.id.recommend_btn)
	Button recommendButton;
	// 手势检测
	private GestureDetector gestureDetector = new GestureDetector(this);

	/**
	 * Shared loaders: balanceLoader is used by BalanceTask, and participateLoader by both
	 * ActivityCheckTask and DailyCoinTask.
	 */
	RemoteLoader<Balance> balanceLoader = new RemoteLoader<Balance>(Parsers.getBalanceParser());

	RemoteLoader<ParticipateResult> participateLoader = new RemoteLoader<ParticipateResult>(ApiServices.getParticipateParser());

	/**
	 * -1 means no update known; 0 makes the version row call SoftUpdate.focusUpdate and 1 calls
	 * SoftUpdate.adviseUpdate. Set from the launching intent in initViews or by UpdateCheckTask.
	 */
	int updateStrategy = -1;
	Timer timer;
	int reserveIndex;
	/**
	 * 绑定模式 1：支付绑定
	 */
	int bindMode;
	/**
	 * The previous captcha is kept only long enough to swap the ImageView onto the new bitmap,
	 * then recycled so the old bitmap memory is released.
	 */
	Bitmap oldCaptcha = null, captchaBitmap = null;

	final Handler handler = new Handler();
	/**
	 * One watcher instance is attached to the old/new password fields and the phone and SMS-code
	 * fields.
	 */
	TextWatcher textWatcher = new FormTextWatcher(this);

	/**
	 * Order matters: the session is read before initViews uses it, and loadCaptcha starts fetching
	 * early so the cookie and image are ready if the bind popup is opened. The activity check runs
	 * in parallel and only toggles the get-coin row's visibility.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_layout);
		session = getApp().getUserSession();
		new ActivityCheckTask().execute(new Void[0]);
		initViews();
		loadCaptcha();
	}

	/**
	 * Wires click listeners, fills labels from preferences and the session, and inflates both
	 * popup layouts once so every later showPopup reuses the same views and field references.
	 */
	private void initViews() {

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText.setText("个人中心");

		getCoinLayout.setOnClickListener(this);

		recommendButton.setVisibility(View.VISIBLE);

		payLayout.setOnClickListener(this);
		payRecordLayout.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);
		consumeRecordLayout.setOnClickListener(this);
		bookOrderLayout.setOnClickListener(this);
		versionInfoLayout.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		// 软件申明
		softNoticeLayout.setVisibility(View.VISIBLE);
		currentVersionText.setText("版本号" + "V" + Statistics.getSoftwareVersion(this));

		newVersionText.setText("暂无更新");

		orderPreferences = new OrderPreferences(this);

		networkChecker = new NetworkState(this);
		// Only the exact load-order key shows the download-order label; any other stored value is
		// shown as reading order, matching the toggle in onClick.
		if (orderPreferences.getOrder().equals("com.tortemex.openbook.load_order")) {
			bookOrderWayText.setText("按下载顺序");
		} else {
			bookOrderWayText.setText("按阅读顺序");
		}
		// 记录进入时的排序方式，返回时比较
		savedOrderMode = orderPreferences.getOrder();

		session = getApp().getUserSession();

		autoButton.setOnClickListener(this);
		// 判断是否自动续订
		if (session.isAutoRenew()) {
			autoButton.setSelected(true);
		} else {
			autoButton.setSelected(false);
		}
		if (session.isLogined()) {
			new BalanceTask().execute(new String[] { session.getSessionId() });
		}

		// The caller can pass a known update strategy; 0 or 1 marks the version row red right away
		// without a network check.
		updateStrategy = getIntent().getIntExtra("groundUpdateStrategy", -1);
		if (updateStrategy == 0 || updateStrategy == 1) {
			newVersionText.setText("有新版本可用");
			newVersionText.setTextColor(getResources().getColor(R.color.ifeng_red));
		}

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		changePasswordView = (ViewGroup) inflater.inflate(R.layout.change_password, null);
		bindPhoneView = (ViewGroup) inflater.inflate(R.layout.bind_phone, null);

		confirmChangeButton = (TextView) changePasswordView.findViewById(R.id.confirm_change);
		cancelChangeButton = (TextView) changePasswordView.findViewById(R.id.cancel_change);

		confirmChangeButton.setOnClickListener(this);
		cancelChangeButton.setOnClickListener(this);

		oldPasswordInput = (EditText) changePasswordView.findViewById(R.id.password);
		newPasswordInput = (EditText) changePasswordView.findViewById(R.id.npassword);
		showPasswordCheckBox = (CheckBox) changePasswordView.findViewById(R.id.displayPwd);

		oldPasswordInput.addTextChangedListener(textWatcher);
		newPasswordInput.addTextChangedListener(textWatcher);

		clearOldPasswordButton = (ImageView) changePasswordView.findViewById(R.id.clearOPassword);
		clearNewPasswordButton = (ImageView) changePasswordView.findViewById(R.id.clearNPassword);

		clearOldPasswordButton.setOnClickListener(this);
		clearNewPasswordButton.setOnClickListener(this);

		confirmBindButton = (TextView) bindPhoneView.findViewById(R.id.confirm_bind);
		confirmBindButton.setOnClickListener(this);
		cancelBindButton = (TextView) bindPhoneView.findViewById(R.id.cancel_bind);
		cancelBindButton.setOnClickListener(this);

		sendCodeButton = (TextView) bindPhoneView.findViewById(R.id.send_msg);
		sendCodeButton.setOnClickListener(this);
		phoneInput = (EditText) bindPhoneView.findViewById(R.id.phone);
		verCodeInput = (EditText) bindPhoneView.findViewById(R.id.ver_code);
		authCodeInput = (EditText) bindPhoneView.findViewById(R.id.authcode);

		changeMobileButton = (TextView) bindPhoneView.findViewById(R.id.change_mobile);
		changeMobileButton.setOnClickListener(this);
		captchaImage = (ImageView) bindPhoneView.findViewById(R.id.verify_mobile_image);
		phoneInput.addTextChangedListener(textWatcher);
		verCodeInput.addTextChangedListener(textWatcher);
		clearPhoneButton = (ImageView) bindPhoneView.findViewById(R.id.clearPhone);
		clearVerCodeButton = (ImageView) bindPhoneView.findViewById(R.id.clearVerCode);
		clearPhoneButton.setOnClickListener(this);
		clearVerCodeButton.setOnClickListener(this);

		showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

	}

	/**
	 * Runs the HTTP fetch on a plain thread because network I/O cannot run on the UI thread, then
	 * posts the decoded bitmap back with runOnUiThread. Called at startup, from the change-captcha
	 * button, and after a failed SMS request, so each call replaces both the image and
	 * sessionCookie.
	 */
	private void loadCaptcha() {
		new Thread(new Runnable() {
			@Override
			public void run() {
		InputStream bis = null;
		try {
			URL url = new URL("https://id.account.example/index.php/public/authcode");
			URLConnection con = url.openConnection();
			con.connect();
			// The cookie is read right after connect, before the body, so the captcha shown and
			// the cookie saved belong to the same response.
			sessionCookie = con.getHeaderField("set-cookie");

			bis = con.getInputStream();
			BufferedInputStream bis2 = new BufferedInputStream(bis);
			final Bitmap captcha = BitmapFactory.decodeStream(bis2);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			// Swap happens on the UI thread so the ImageView never shows a recycled bitmap: it
			// switches to the new one first and only then is the old one recycled.
			oldCaptcha = captchaBitmap;
			captchaBitmap = captcha;

			captchaImage.setImageBitmap(captchaBitmap);
			if (oldCaptcha != null) {
				oldCaptcha.recycle();
				oldCaptcha = null;
			}
				}
			});

		} catch (MalformedURLException e) {

			// Any failure is only logged; the previous captcha and cookie stay in place.
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			Streams.safeClose(bis);
		}
			}
		}).start();
	}

	/**
	 * The session is re-read because another screen may have logged in or out while this one was
	 * hidden, and the balance is refreshed for the same reason. The login row and user-info block
	 * are shown exclusively of each other.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		session = getApp().getUserSession();

		if (session.isLogined()) {
			new BalanceTask().execute(new String[] { session.getSessionId() });
		}

		if (session.isLogined()) {
			loginInfoLayout.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
			userNameText.setText(session.getUserName());
			balanceText.setText("主账户：" + session.getMainBalance() + "书币");
			subBalanceText.setText("副账户：" + session.getSubBalance() + "书币");
			logoutButton.setOnClickListener(this);

		} else {
			loginInfoLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
			loginInfoLayout.setOnClickListener(this);
		}

		// Once the recommendation button has been tapped, is_notices is true and the notice banner
		// stays hidden on later visits.
		SharedPreferences sharedPreferences = getSharedPreferences("is_display", 0);
		boolean isdisplay = sharedPreferences.getBoolean("is_notices", false);
		if (isdisplay) {
			softNoticeLayout.setVisibility(View.GONE);
		} else {
			softNoticeLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Single handler for every clickable view on the screen and in both popups, dispatched by view
	 * id. Actions that need an account check session.isLogined() first and toast a login prompt
	 * otherwise.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {

			case R.id.clearPhone:
				phoneInput.setText("");

				break;
			case R.id.change_mobile:
				loadCaptcha();

				break;
			case R.id.send_msg:
				// Both the phone number and the typed captcha are required; the request goes out
				// with the cookie from the last captcha load.
				if ("".equals(phoneInput.getText().toString()) || "".equals(authCodeInput.getText().toString())) {
					showMessage("请输入手机号");
				} else {
					new SendSmsTask(PersonalCenterActivity.this).execute(new String[] { phoneInput.getText().toString(), authCodeInput.getText().toString() });
				}
				break;
			case R.id.clearVerCode:
				verCodeInput.setText("");

				break;
			case R.id.confirm_bind:
				if (session.isLogined()) {
					// The callback is installed before the bind runnable runs so the session can
					// report the result to it.
					session.setCallBack(new BindPhoneCallback(PersonalCenterActivity.this));
					if ("".equals(phoneInput.getText().toString())) {
						showMessage("请输入手机号");
					} else if ("".equals(verCodeInput.getText().toString())) {
						showMessage("请输入短信验证码");
					} else {
						String savedpassword = getSharedPreferences("account", 0).getString("password", "");
						// Called from the UI thread, runOnUiThread runs the runnable immediately,
						// so the bind request is started before the mobile number is written to
						// preferences on the next line.
						runOnUiThread(new BindPhoneRunnable(PersonalCenterActivity.this, savedpassword));
						getSharedPreferences("account", 0).edit().putString("mobile", phoneInput.getText().toString()).commit();
					}
				} else {
					Toast.makeText(PersonalCenterActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.cancel_bind:
				popupWindow.dismiss();
				// In payment mode (bindMode 1), declining is remembered in isBindShowed so the pay
				// row never offers the bind popup again, and the user goes straight on to
				// recharge.
				if (bindMode == 1) {
					// 已经显示
					getSharedPreferences("account", 0).edit().putBoolean("isBindShowed", true).commit();
					intent = new Intent(PersonalCenterActivity.this, RechargeActivity.class);
					ActivitysManager.addActivity(PersonalCenterActivity.this);

					startActivity(intent);
				}

				break;
			case R.id.clearOPassword:
				oldPasswordInput.setText("");
				break;
			case R.id.clearNPassword:
				newPasswordInput.setText("");
				break;
			// Checks run in order and the first failure wins; for example old "abc123" and new
			// "abc12" reach the length check and fail with too short, since 5 < 6. A new password
			// is accepted only if 6 to 20 characters long, has no spaces, differs from the old
			// one, and differs from both the user name and email.
			case R.id.confirm_change:
				if (session.isLogined()) {
					String oldPassword = oldPasswordInput.getText().toString();
					String newPassword = newPasswordInput.getText().toString();
					String username = session.getUserName();
					String email = session.getEmail();
					if ("".equals(oldPassword)) {
						showMessage("请输入原始密码");
					} else if ("".equals(newPassword)) {
						showMessage("请输入新密码");
					} else if (oldPassword.equals(newPassword)) {
						showMessage("新旧密码相同");
					} else if (newPassword.length() < 6) {
						showMessage("密码位数过短");
					} else if (newPassword.length() > 20) {
						showMessage("密码位数过长");
					} else if (InputValidator.containsSpace(newPassword)) {
						showMessage("新密码中不允许有空格");
						// Only the space check clears the field; other failures keep the typed
						// text.
						newPasswordInput.setText("");
					} else if (newPassword.equals(username) || newPassword.equals(email)) {
						showMessage("密码不能与用户名相同");
					} else {
						// As with binding, the callback is registered on the session first, then
						// the progress dialog is shown and the runnable starts the change.
						session.setCallBack(new PasswordChangeCallback(PersonalCenterActivity.this, username, newPassword));
						getDefaultProgressDialog().show();
						runOnUiThread(new PasswordChangeDoneRunnable(PersonalCenterActivity.this));
					}
				} else {
					Toast.makeText(PersonalCenterActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.cancel_change:
				popupWindow.dismiss();
				break;
			case R.id.recommend_btn:
				// Marks the notice as seen so onResume hides the banner on later visits.
				SharedPreferences shared = getSharedPreferences("is_display", 0);
				shared.edit().putBoolean("is_notices", true).commit();

				intent = new Intent(PersonalCenterActivity.this, RecommendSoftActivity.class);
				startActivity(intent);
				break;

			case R.id.back_btn:
				finishWithResult();
				break;
			case R.id.login_info:
				intent = new Intent(PersonalCenterActivity.this, LoginRegisterActivity.class);
				intent.putExtra("isfrom", 2);
				startActivity(intent);
				finish();
				break;
			case R.id.logout:
				// The user name is saved before logOut, while the session still holds it, so a
				// later login screen can offer it.
				SharedPreferences sharedPre = getSharedPreferences("is", 0);
				String lastusername = session.getUserName();
				sharedPre.edit().putString("lastUserName", lastusername).commit();
				session.logOut();
				intent = new Intent(PersonalCenterActivity.this, BookShelfActivity_v5.class);
				startActivity(intent);
				showMessage("注销成功");
				finish();
				break;

			// Logged-in users claim directly; others log in first via startActivityForResult, and
			// onActivityResult runs the claim when the expected result code comes back.
			case R.id.v2_getcoin_relativeyout:
				if (networkChecker.isActiveNetworkConnected()) {
					if (session.isLogined()) {
						getDefaultProgressDialog().show();
						new DailyCoinTask().execute(new Void[0]);
					} else {
						intent = new Intent(PersonalCenterActivity.this, LoginRegisterActivity.class);
						intent.setAction("action.ifeng.openbook.participate");
						intent.putExtra("isfrom", 2);

						startActivityForResult(intent, 0);
					}
				} else {
					Toast.makeText(PersonalCenterActivity.this, "请检查下你的网络状况", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.bind_phone:

				if (session.isLogined()) {
					// An empty mobile string means unbound; any other value, including null, is
					// treated as already bound.
					if (!"".equals(session.getMobile())) {
						Toast.makeText(PersonalCenterActivity.this, "已绑定手机号", Toast.LENGTH_SHORT).show();
					} else {
						phoneInput.setText("");
						verCodeInput.setText("");

						showPopup(bindPhoneView);
						cancelBindButton.setText("取消");
						bindMode = 0; // 正常绑定模式

					}
				} else {
					Toast.makeText(PersonalCenterActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.change_password:
				if (session.isLogined()) {
					oldPasswordInput.setText("");
					showPasswordCheckBox.setChecked(false);
					newPasswordInput.setText("");
					showPopup(changePasswordView);
				} else {
					Toast.makeText(PersonalCenterActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.pay:
				if (session.isLogined()) {
					SharedPreferences sp1 = getSharedPreferences("account", 0);
					// The bind popup is offered before paying only when there is neither a bound
					// account nor a mobile number and it has not been declined before; otherwise
					// recharge opens directly.
					if ("".equals(session.getBindAccount()) && "".equals(session.getMobile()) && !sp1.getBoolean("isBindShowed", false)) {
						phoneInput.setText("");
						verCodeInput.setText("");
						showPopup(bindPhoneView);
						cancelBindButton.setText("不绑定");
						bindMode = 1; // 支付绑定模式

					} else {
						intent = new Intent(PersonalCenterActivity.this, RechargeActivity.class);
						ActivitysManager.addActivity(PersonalCenterActivity.this);
						startActivity(intent);
					}
				} else {
					Toast.makeText(PersonalCenterActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.pay_record:
				if (session.isLogined()) {
					intent = new Intent(PersonalCenterActivity.this, PayRecordActivity.class);
					ActivitysManager.addActivity(PersonalCenterActivity.this);
					startActivity(intent);
				} else {
					intent = new Intent(PersonalCenterActivity.this, LoginRegisterActivity.class);
					intent.setAction("action.ifeng.openbook.pay_record");
					intent.putExtra("isfrom", 2);

					startActivity(intent);
					finish();
				}

				break;
			case R.id.consume_record:
				if (session.isLogined()) {
					intent = new Intent(PersonalCenterActivity.this, ConsumeRecordActivity.class);
					ActivitysManager.addActivity(PersonalCenterActivity.this);

					startActivity(intent);
				} else {
					intent = new Intent(PersonalCenterActivity.this, LoginRegisterActivity.class);
					intent.setAction("action.ifeng.openbook.consume_record");
					intent.putExtra("isfrom", 2);

					startActivity(intent);
					finish();
				}

				break;
			case R.id.book_order:
				// Toggles between the two stored order keys; finishWithResult later compares the
				// new value with savedOrderMode.
				if (orderPreferences.getOrder().equals("com.tortemex.openbook.load_order")) {
					orderPreferences.setOrder("com.tortemex.openbook.read_order");
					bookOrderWayText.setText("按阅读顺序");
				} else {
					orderPreferences.setOrder("com.tortemex.openbook.load_order");
					bookOrderWayText.setText("按下载顺序");
				}
				break;
			case R.id.auto_button:
				// The button's selected state mirrors the session flag, and both are flipped
				// together.
				if (session.isAutoRenew()) {
					autoButton.setSelected(false);
					session.setAutoRenew(false);
				} else {
					autoButton.setSelected(true);
					session.setAutoRenew(true);
				}

				break;
			case R.id.version_info:
				// Any other strategy, including the default -1, makes the tap do nothing.
				if (updateStrategy == 0) {
					openUpdateDialog();
				} else if (updateStrategy == 1) {
					openUpdatePage();
				}
				break;
		}
	}

	/**
	 * The only startActivityForResult here is the login launched from the get-coin row, so a
	 * return with this result code re-runs the daily claim for the now logged-in user.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 21312119) {
			new DailyCoinTask().execute(new Void[0]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String savedOrderMode;

	/**
	 * Both paths finish; RESULT_CANCELED is set only when the shelf order differs from the value
	 * saved when the screen opened, so the caller can react to the change. Used by both the back
	 * button and the hardware back key.
	 */
	private void finishWithResult() {

		if (savedOrderMode.equals(orderPreferences.getOrder())) {
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	private void openUpdateDialog() {

		SoftUpdate.focusUpdate(PersonalCenterActivity.this);
	}

	private void openUpdatePage() {

		SoftUpdate.adviseUpdate(PersonalCenterActivity.this);
	}

	public void onUpdateCheckEmpty() {
	}

	/**
	 * For example a balance of "12" becomes "余额12书币".
	 */
	private CharSequence formatBalance(String balance) {
		return String.format("余额%s书币", balance);
	}

	/**
	 * Back is intercepted so the order-change result is set the same way as with the on-screen
	 * back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishWithResult();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new focusable, full-screen PopupWindow each time around a reused view and stores it
	 * in popupWindow, which the cancel buttons dismiss. The background drawable lets the popup
	 * respond to outside touches and the back key, and the input settings let the soft keyboard
	 * resize the popup instead of covering the fields.
	 */
	public void showPopup(ViewGroup view) {
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation((View) findViewById(R.id.relative_layout), Gravity.CENTER, 0, 0);

	}

	/**
	 * Both values are URL-encoded into the query and the captcha cookie is attached; an
	 * IOException is logged and yields null, which handleSmsResult reports as a failure toast.
	 */
	private String requestSendSms(String mobile, String auth) {
		String regUrl = "";

		try {
			regUrl = "https://id.account.example/api/sendmsg" + "?mobile=" + URLEncoder.encode(mobile, "utf-8") + "&auth=" + URLEncoder.encode(auth, "utf-8");

		} catch (Exception e) {

			e.printStackTrace();
		}

		String s = null;
		try {

			s = HttpManager.getHttpTextWithCookie(regUrl, sessionCookie);

		} catch (IOException e) {

			e.printStackTrace();
		}
		return s;

	}

	/**
	 * Raw AsyncTask: params arrive as Object[] and are cast to String[], so execute must be given
	 * a String array of phone number then captcha text.
	 */
	class SendSmsTask extends AsyncTask {
		Context context;

		@Override
		protected Object doInBackground(Object... params) {
			return requestSms((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSmsResult((String) result);

		}

		public SendSmsTask(Context context) {
			super();
			this.context = context;
		}

		protected String requestSms(String... params) {

			String mobile = params[0];
			String authcode = params[1];
			return requestSendSms(mobile, authcode);

		}

		/**
		 * A code equal to the integer 1 only shows the server message; any other code reloads the
		 * captcha, since a used or wrong captcha cannot be retried, then shows the message. A
		 * reply without a message field throws JSONException, which is logged without any toast.
		 */
		protected void handleSmsResult(String serverResult) {
			super.onPostExecute(serverResult);
			if (serverResult != null) {
				try {
					JSONObject json = new JSONObject(serverResult);
					String msg = json.getString("message");
					if (json.get("code") != null && json.get("code").equals(1)) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					} else {
						loadCaptcha();
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Fetches update info from the URL passed as the first parameter; when offline or on any
	 * exception the result stays empty.
	 */
	class UpdateCheckTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return checkUpdate((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUpdateResult((String) result);
		}

		protected String checkUpdate(String... params) {
			String result = "";
			try {
				if (networkChecker.isActiveNetworkConnected()) {
					result = HttpManager.getHttpText(params[0]);
					publishProgress(new Integer[0]);
				} else {
					publishProgress(new Integer[0]);
				}
			} catch (Exception e) {
				publishProgress(new Integer[0]);
			}
			return result;
		}

		/**
		 * An empty result goes to onUpdateCheckEmpty; a parsed bundle sets updateStrategy, and
		 * strategies 0 or 1 mark the version row red.
		 */
		protected void handleUpdateResult(String result) {
			if (result != null && !result.equals("")) {
				Bundle bundle = SoftUpdate.parse2json(result);
				if (bundle != null) {
					updateStrategy = SoftUpdate.howUpdate(bundle, PersonalCenterActivity.this);
					if (updateStrategy == 0 || updateStrategy == 1) {
						newVersionText.setText("有新版本可用");
						newVersionText.setTextColor(getResources().getColor(R.color.ifeng_red));
					}
				}
			} else {
				onUpdateCheckEmpty();
			}
		}

	}

	/**
	 * Every touch goes to the gesture detector before normal dispatch, so swipes are seen even
	 * over child views that consume touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	/**
	 * Pixel and pixel-per-second thresholds used by onFling for the leftward swipe.
	 */
	private int flingDistanceThreshold = 100;
	private int flingVelocityThreshold = 100;

	/**
	 * A swipe that travels more than 200 pixels vertically, in either direction, is consumed
	 * without navigation. Otherwise a leftward move over 100 pixels at more than 100 px/s
	 * horizontal speed opens the bookshelf; for example x going from 400 to 250 is 150 pixels and
	 * qualifies if fast enough.
	 */
	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		// 纵向滑动过大时视为已处理，不切换页面
		if (end.getRawY() - start.getRawY() > 200) {
			return true;
		} else if (start.getRawY() - end.getRawY() > 200) {
			return true;
		}
		if (start.getX() - end.getX() > flingDistanceThreshold) {
			if (Math.abs(velocityX) > flingVelocityThreshold) {
				Intent intent = new Intent(this, BookShelfActivity_v5.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
		return false;

	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;

	}

	/**
	 * Loads the balance for the session id passed to execute and refreshes the labels.
	 */
	private class BalanceTask extends AsyncTask {

		@Override
		protected void onPostExecute(Object result) {

			showBalance((Balance) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadBalance((String[]) params);
		}

		protected Balance loadBalance(String... params) {
			String sessionId = params[0];
			String url = "http://mobile.books.example/RC/user/balance.htm?" + "sessionId=" + sessionId;
			Balance b = balanceLoader.load(url);
			return b;
		}

		/**
		 * A successful response writes the total balance to the label and saves total, main and
		 * sub balances in the account preferences. If the session has a main balance, the label is
		 * then overwritten with the main/sub split, so those session values take precedence over
		 * the formatted total.
		 */
		protected void showBalance(Balance balance) {
			super.onPostExecute(balance);
			if (balance != null && balance.success()) {
				balanceText.setText(formatBalance(balance.getBalance()));
				getSharedPreferences("account", 0).edit().putString("balance", balance.getBalance()).putString("m_balance", balance.getM_balance()).putString("s_balance", balance.getS_balance()).commit();
			}
			if (session.getMainBalance() != null) {

				balanceText.setText("主账户：" + session.getMainBalance() + "书币");
				subBalanceText.setText("副账户：" + session.getSubBalance() + "书币");
			}
		}

	}

	/**
	 * Asks the server whether the daily-coin activity is running.
	 */
	private class ActivityCheckTask extends AsyncTask {
		@Override
		protected void onPostExecute(Object result) {
			handleActivityResult((ParticipateResult) result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return checkActivityInBackground((Void[]) params);

		}

		protected ParticipateResult checkActivityInBackground(Void... params) {
			String checkUrl = "";
			try {
				checkUrl = "http://mobile.books.example/RC/dayclick/haveActivity.htm";
			} catch (Exception e) {
				e.printStackTrace();
			}

			return participateLoader.load(checkUrl);
		}

		protected void handleActivityResult(ParticipateResult participateResult) {
			super.onPostExecute(participateResult);
			// Code 0 hides the get-coin row and 1 shows it; any other code or a null result leaves
			// the layout's current visibility unchanged.
			if (participateResult != null) {
				switch (participateResult.getResultCode()) {
					case 0:
						getCoinVisibleLayout.setVisibility(View.GONE);
						break;
					case 1:
						getCoinVisibleLayout.setVisibility(View.VISIBLE);
						break;
				}
			}
		}
	}

	/**
	 * Claims the daily coins for the logged-in user and reports the outcome; started either from
	 * the get-coin row or after login via onActivityResult.
	 */
	private class DailyCoinTask extends AsyncTask {

		@Override
		protected void onPostExecute(Object result) {
			handleClaimResult((ParticipateResult) result);

		}

		@Override
		protected Object doInBackground(Object... params) {

			return claimDailyCoins((Void[]) params);

		}

		protected ParticipateResult claimDailyCoins(Void... params) {

			String finalUrl = "";
			try {
				// The email is URL-encoded and prefixed by ChannelHelper.getPrefix, while the
				// session id and publish id are appended as they are.
				finalUrl = "http://mobile.books.example/RC/dayclick//daySendCoins.htm" + "?sessionId=" + session.getSessionId() + "&username=" + ChannelHelper.getPrefix("ifengApp") + URLEncoder.encode(session.getEmail(), "utf-8") + "&c=" + Statistics.publishid;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return participateLoader.load(finalUrl);

		}

		/**
		 * Code 0 refreshes the balance and shows a centred long toast with a coin image inserted
		 * at the front of the toast's own layout, which the cast assumes is a LinearLayout. Codes
		 * 1 to 4 show fixed messages and other codes show nothing.
		 */
		protected void handleClaimResult(ParticipateResult participateResult) {
			super.onPostExecute(participateResult);
			if (participateResult != null) {
				switch (participateResult.getResultCode()) {
					case 0:
						// 更新余额
						new BalanceTask().execute(new String[] { session.getSessionId() });
						coinToast = Toast.makeText(getApplicationContext(), (participateResult.getResultMsg()), Toast.LENGTH_LONG);
						coinToast.setGravity(Gravity.CENTER, 0, 0);
						LinearLayout layout = (LinearLayout) coinToast.getView();
						ImageView coinGifImageView = new ImageView(getApplicationContext());
						coinGifImageView.setImageResource(R.drawable.v2_get_coin_logo);
						layout.addView(coinGifImageView, 0);
						coinToast.show();
						break;
					case 1:
						showMessage("请重新登录账户");
						break;
					case 2:
						showMessage("您今天已经领取了，请明天再来");
						break;
					case 3:
						showMessage("活动无效");
						break;
					case 4:
						showMessage("系统故障");
						break;
				}
			}
			// Dismissed on every path, including a null result, closing the dialog opened before
			// the claim.
			getDefaultProgressDialog().dismiss();

		}

	}
}
