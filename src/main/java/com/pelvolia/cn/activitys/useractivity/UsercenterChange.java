/*
 * Lets the user turn points into reading coins (阅币). It shows the account's current points and
 * balance, previews the typed point amount at 20 points per coin, and on confirm validates the
 * amount before sending a signed GET request. A successful exchange calls getNewInfo, which
 * reloads points and balance from the server, refreshes userPoint and clears both inputs.
 * userPoint is the limit the confirm check compares against: initData sets it from the cached
 * account, and each refresh replaces it.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.util.StringUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.ChangYBBean;
import com.pelvolia.book.beans.getUserNewInfoBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Util;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

/**
 * 积分兑换界面
 */
public class UsercenterChange extends Activity implements View.OnClickListener {

	private ImageView userchange_back;
	private TextView userchange_commit;// 确认交换
	private EditText userchange_jfcount;// 积分转换数
	private EditText userchange_ybcount;// 阅币数
	private TextView userchange_showmoney;// 显示金额
	private TextView userchange_showjf;// 显示积分
	private Account user;// 用户对象
	public Dialog pd;
	/**
	 * Upper bound for an exchange in onClick. It stays 0 when no account is loaded, so any
	 * positive entry is then refused as insufficient.
	 */
	private int userPoint;

	/**
	 * 提交数据
	 */
	private void UpdataUserInfo(final int points) {
		long time = System.currentTimeMillis();
		// The fingerprint is built in three steps: md5 of the id, the current time and a fixed
		// suffix; that hash with the suffix appended again; then md5 of the result, cut to its
		// first 10 characters. The same time value is sent as the t parameter, so fingerprint and
		// timestamp always travel together.
		String temp_auth_code_one = Util.md5(user.getU_id() + time
				+ "AUTH_SALT_PLACEHOLDER");
		String auth_code = temp_auth_code_one + "AUTH_SALT_PLACEHOLDER";
		String fingerprint = Util.md5(auth_code).substring(0, 10);
		HttpUtils http = new HttpUtils();
		String url = "http://appapi.novelsite.example/web/qy_user.php?a=points_for&uid=%s&token=%s&points=%s&ct=android&auth=%s&t=%s";
		String requesturl = String.format(url, user.getU_id(),
				user.getSessionId_beiwo(), points, fingerprint, time);
		// The whole query string goes through encryptUrl before sending, and the callback below
		// runs once the request completes.
		http.send(HttpRequest.HttpMethod.GET,
				com.pelvolia.base.util.HttpUtils.encryptUrl(requesturl),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(UsercenterChange.this, "网络不给力呀",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						ChangYBBean changybBean = gson.fromJson(responseInfo.result,
								ChangYBBean.class);
						// Only ret codes 200 and 202 give feedback; any other code leaves the
						// screen unchanged with no message.
						if (changybBean.ret.equals("200")) {
							Toast.makeText(UsercenterChange.this, "兑换成功",
									Toast.LENGTH_SHORT).show();
							// Reloading from the server is what brings userPoint and the shown
							// totals up to date after the exchange.
							getNewInfo();
							MobclickAgent.onEvent(UsercenterChange.this, "2016");
						} else if (changybBean.ret.equals("202")) {
							Toast.makeText(UsercenterChange.this, "积分兑换失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取输入的兑换阅币，并显示
	 */
	private void UserInputNum() {
		userchange_jfcount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			private long inputPoint;

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit; an empty box leaves the preview as it was.
				if (!TextUtils.isEmpty(userchange_jfcount.getText())) {
					String pointNum = userchange_jfcount.getText().toString();
					// 过长的输入无法解析为 long
					inputPoint = pointNum.length() > 18 ? 0 : Long.parseLong(pointNum);
					if (!TextUtils.isEmpty(pointNum)) {
						// Eighteen digits is the longest entry that always fits in a long, whose
						// maximum has 19 digits, so longer input is refused and the box is reset
						// to 0.
						if (pointNum.length() > 18) {
							userchange_ybcount.setText("您确定您有这么多积分吗？亲");
							userchange_jfcount.setText("0");
						} else {
							// Integer division happens before the 0.5 is added, so the preview is
							// the count of whole 20-point units. For example, 45 gives 45/20 = 2,
							// then 2 + 0.5 = 2.5, which is cast back to 2.
							String showPoint = String
									.valueOf((long) (Long.parseLong(pointNum)
											/ 20L + 0.5));
							userchange_ybcount.setText(showPoint);
						}

					}
				}

			}

		});
	}

	/**
	 * 获取最新用户信息
	 */

	private void getNewInfo() {

		HttpUtils utils = new HttpUtils();
		// A 3000 ms timeout and zero cache expiry make each call fetch fresh data rather than
		// reuse a cached reply.
		utils.configTimeout(3000);
		utils.configCurrentHttpCacheExpiry(0);
		String url = "http://appapi.novelsite.example/web/qy_user.php?a=get_one_userinfo&uid=%s&token=%s";
		String requestUrl = String.format(url, user.getU_id(),
				user.getSessionId_beiwo());
		utils.send(HttpRequest.HttpMethod.GET,
				com.pelvolia.base.util.HttpUtils.encryptUrl(requestUrl),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						getUserNewInfoBean infobean = gson.fromJson(
								responseInfo.result, getUserNewInfoBean.class);
						if (infobean.ret.equals("200")) {
							userchange_showjf.setText(infobean.body.integral);
							userchange_showmoney.setText(infobean.body.remain);
							// userPoint takes the server's figure, so the next confirm is checked
							// against the points left after this exchange.
							userPoint = Integer.parseInt(String
									.valueOf(infobean.body.integral));
							// The text watcher ignores empty text, so clearing the point box does
							// not clear the preview; the preview box must be cleared separately.
							userchange_jfcount.setText("");
							userchange_ybcount.setText("");

						}
						// The dialog opened in onStart is closed whatever ret the server returns.
						pd.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is kept in pd so that both onSuccess and onFailure can close
						// it.
						pd = ViewUtils.showProgressBar(UsercenterChange.this,
								"正在兑换中");

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pd.dismiss();
						Toast.makeText(UsercenterChange.this, "请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 控件的初始化
	private void initData() {
		userchange_back = (ImageView) findViewById(R.id.userchange_back);
		userchange_showmoney = (TextView) findViewById(R.id.userhas_money);
		userchange_showjf = (TextView) findViewById(R.id.userhas_jf);
		userchange_jfcount = (EditText) findViewById(R.id.userchange_jfcount);
		userchange_ybcount = (EditText) findViewById(R.id.userchange_ybcount);
		userchange_commit = (TextView) findViewById(R.id.userchange_commit);
		if (user != null) {
			userchange_showjf.setText(user.getPoints());
			userchange_showmoney.setText(user.getBalance());
			// Seeds the exchange limit from the cached account until getNewInfo replaces it.
			userPoint = Integer.parseInt(user.getPoints());
		}
		userchange_back.setOnClickListener(this);
		userchange_showjf.setOnClickListener(this);
		userchange_showmoney.setOnClickListener(this);
		userchange_jfcount.setOnClickListener(this);
		userchange_ybcount.setOnClickListener(this);
		userchange_commit.setOnClickListener(this);
		UserInputNum();// 实现输入自动转换阅币数量
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the left-side animation pair, the same one the back image plays in onClick.
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userchange_back:
			finish();
			overridePendingTransition(R.anim.left_enteranim,
					R.anim.left_outanim);
			break;
		case R.id.userchange_commit:// 提交信息
			String enterpoint = userchange_jfcount.getText().toString();
			// Entries longer than 9 digits are refused before parsing. Every 9-digit number fits
			// in an int, but 10 digits can exceed Integer.MAX_VALUE and make parseInt throw.
			if (userchange_jfcount.getText().toString().length() > 9) {
				Toast.makeText(this, "用户积分不足", Toast.LENGTH_SHORT).show();
			} else if (enterpoint != null && !StringUtils.isEmpty(enterpoint)) {
				int userinputpoint = Integer.parseInt(userchange_jfcount
						.getText().toString());
				// Example with userPoint 100: an entry of 40 is submitted, 130 is refused as
				// insufficient, and 30 gets the multiple-of-20 message. An entry of 0 passes both
				// tests and is submitted.
				if ((userinputpoint % 20 == 0 && userinputpoint <= userPoint)) {
					Toast.makeText(this, "用户提交兑换", Toast.LENGTH_SHORT).show();
					UpdataUserInfo(userinputpoint);
				} else if (userinputpoint > userPoint) {
					Toast.makeText(this, "用户积分不足", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "请输入20的整数倍", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "请输入您需要兑换的积分", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_change);
		CloseActivity.add(this);
		user = BookApp.getUserBean();
		initData();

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

	/**
	 * 页面的监听
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
