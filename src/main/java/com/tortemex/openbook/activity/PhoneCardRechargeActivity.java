/*
 * Lets the user pick a card recharge amount of 30, 50, 100 or 300 and submits it with card details
 * to a Hessian charge service. init finds the views, selects 30 by default and wires the four
 * amount rows and the pay button to onClick. Each amount click sets accout and the selection icons
 * through checked, so the two stay in step. Pay checks connectivity, then runs GetOrderTask, which
 * reads the user name from the "account" preferences and the card number and password from the
 * launching intent. The task calls the remote service and returns its raw JSON, and onPostExecute
 * opens the success screen only when its "reason" is "success".
 */
package com.tortemex.openbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caucho.hessian.client.HessianProxyFactory;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.renmevik.loader.service.HttpTextLoadService;
import com.renmevik.loader.service.IChargeUpService;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点卡充值页面
 * 
 */
public class PhoneCardRechargeActivity extends IfengOpenBaseActivity implements
		View.OnClickListener {
	/** 用户名 */
	private TextView user;
	/** 账号余额 */
	private TextView bookCash;
	/** 标题 */
	private TextView tv_title;
	/** 充值等级布局 */
	private LinearLayout phone_card_fees_30, phone_card_fees_50,
			phone_card_fees_100, phone_card_fees_300;
	/** 等级是否被选中*/
	private ImageView phone_card_fees_chose_30, phone_card_fees_chose_50,
			phone_card_fees_chose_100, phone_card_fees_chose_300;
	
	/** 提交 */
	private ImageView phone_card_fees_pay;

	/**
	 * Selected amount as text, always one of "30", "50", "100" or "300"; parsed to an int when the
	 * order is sent.
	 */
	private String accout;
	/** 帐号验证*/
	private AccountHelper helper;
	/**
	 * 获取余额的请求
	 */
	private HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(
			Parsers.getBalanceParser());

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_recharge);
		init();
		tv_title.setText("充值中心");
		helper = getIfengOpenApp().getAccountHelper();
		user.setText(helper.getUser());
		// Shows the cached balance as stored; this screen does not refresh it from the server.
		bookCash.setText(helper.getBalance());

	}

	private void init() {
		user = (TextView) findViewById(R.id.users);
		bookCash = (TextView) findViewById(R.id.bookcashs);
		tv_title = (TextView) findViewById(R.id.title_type);
		phone_card_fees_30 = (LinearLayout) findViewById(R.id.phone_card_fees_30);
		phone_card_fees_50 = (LinearLayout) findViewById(R.id.phone_card_fees_50);
		phone_card_fees_100 = (LinearLayout) findViewById(R.id.phone_card_fees_100);
		phone_card_fees_300 = (LinearLayout) findViewById(R.id.phone_card_fees_300);
		phone_card_fees_30.setOnClickListener(this);
		phone_card_fees_50.setOnClickListener(this);
		phone_card_fees_100.setOnClickListener(this);
		phone_card_fees_300.setOnClickListener(this);
		phone_card_fees_chose_30 = (ImageView) findViewById(R.id.phone_card_fees_chose_30);
		phone_card_fees_chose_50 = (ImageView) findViewById(R.id.phone_card_fees_chose_50);
		phone_card_fees_chose_100 = (ImageView) findViewById(R.id.phone_card_fees_chose_100);
		phone_card_fees_chose_300 = (ImageView) findViewById(R.id.phone_card_fees_chose_300);
		// The default selection is the 30 tier, matching accout as set on the next line.
		checked(1);
		accout = "30";
		phone_card_fees_pay = (ImageView) findViewById(R.id.pay);
		phone_card_fees_pay.setOnClickListener(this);
	}

	/**
	 * 充值等级选择
	 */
	private void checked(int tag) {
		// Tags 1 to 4 map to the 30, 50, 100 and 300 tiers. The chosen icon gets level 1 and the
		// other three get level 0; any other tag leaves all icons as they were.
		switch (tag) {
		case 1:
			phone_card_fees_chose_30.setImageLevel(1);
			phone_card_fees_chose_50.setImageLevel(0);
			phone_card_fees_chose_100.setImageLevel(0);
			phone_card_fees_chose_300.setImageLevel(0);
			break;
		case 2:
			phone_card_fees_chose_30.setImageLevel(0);
			phone_card_fees_chose_50.setImageLevel(1);
			phone_card_fees_chose_100.setImageLevel(0);
			phone_card_fees_chose_300.setImageLevel(0);
			break;
		case 3:
			phone_card_fees_chose_30.setImageLevel(0);
			phone_card_fees_chose_50.setImageLevel(0);
			phone_card_fees_chose_100.setImageLevel(1);
			phone_card_fees_chose_300.setImageLevel(0);
			break;
		case 4:
			phone_card_fees_chose_30.setImageLevel(0);
			phone_card_fees_chose_50.setImageLevel(0);
			phone_card_fees_chose_100.setImageLevel(0);
			phone_card_fees_chose_300.setImageLevel(1);
			break;
		}
	}

	// 导航操作
	public void navAction(View v) {
		switch (v.getId()) {
		case R.id.bookshelf_btn:
			Intent bookshelfIntent = new Intent(this, BookShelfActivity.class);
			this.startActivity(bookshelfIntent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.bookstore_btn:
			Intent bookstoreIntent = new Intent(this,
					BookstoreDetailBaseActivity.class);
			this.startActivity(bookstoreIntent);
			ActivitysManager.addActivity(this);
			break;
		}
		// Runs after either button and for any other view id, so this screen always closes.
		this.finish();
	}

	/**
	 * 提交请求
	 */
	private class GetOrderTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			// Falls back to an empty name when the preference is missing.
			String username = PhoneCardRechargeActivity.this.getApplication()
					.getSharedPreferences("account", MODE_PRIVATE).getString(
							"userName", "");
			try {
				username = new String(username.getBytes("utf-8"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = "http://pay.book.example/hessian/ChargeUp";
			HessianProxyFactory factory = new HessianProxyFactory();
			try {
				factory.setDebug(true);
				// Sets a 15-second read timeout, with Hessian 1 replies and unchunked posts set
				// explicitly.
				factory.setReadTimeout(15000);
				factory.setHessian2Reply(false);
				factory.setChunkedPost(false);
				IChargeUpService math = (IChargeUpService) factory.create(
						IChargeUpService.class, url);
				// Card number and password come from the intent that started this activity; a
				// missing extra gives null.
				String card_number = getIntent()
						.getStringExtra("cardnumber");
				String card_password = getIntent().getStringExtra(
						"care_password");
				// accout only ever holds one of the four digit strings, so parseInt gets a valid
				// number here.
				json = math.chargeUp4CardWap(helper.getChannel(),card_number, card_password,
						username, Integer.parseInt(accout), 104, 5, null);// 传用户名
			} catch (MalformedURLException e) {
				System.out.println("occur exception: " + e);
			} catch (RuntimeException e) {
				System.out.println("occur exception: " + e);
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getDefaultProgressDialog().dismiss();
			if (result != null) {
				// Copies each top-level JSON key into a map; on a parse error the map keeps only
				// what was copied before the failure, possibly nothing.
				Map<String, Object> maps = new HashMap<String, Object>();
				try {
					JSONObject JsonObj = new JSONObject(result);
					if (JsonObj != null) {
						for (Iterator<String> it = JsonObj.keys(); it
								.hasNext();) {
							String key = it.next();
							Object value = JsonObj.get(key);
							maps.put(key, value);
						}
					}
				} catch (JSONException e) {
					Log.e("info", "error:" + e.getMessage());
				}
				// String.valueOf turns a missing "reason" into "null", so a missing key or an
				// unparsable reply shows the failure toast.
				if ("success".equals(String.valueOf(maps.get("reason")))) {
					Intent it = new Intent(PhoneCardRechargeActivity.this,
							PhoneCard_successActivity.class);
					startActivity(it);
					PhoneCardRechargeActivity.this.finish();
				} else
					Toast.makeText(PhoneCardRechargeActivity.this, "账单提交失败",
							Toast.LENGTH_SHORT).show();
			} else {
				// A null result, from a caught exception or a null reply, closes the dialog
				// without any message.
				getDefaultProgressDialog().dismiss();
			}
		}

	}

	/* 检查网络连接 */
	public boolean isConnectInternet() {
		// With no active network the info is null and the method returns false; otherwise that
		// network's availability decides.
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) { 
			return networkInfo.isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			// The dialog is shown before the connectivity check and dismissed at once when
			// offline; otherwise GetOrderTask dismisses it when it completes.
			getDefaultProgressDialog().show();
			if (isConnectInternet()) {
				// No arguments are passed; the task reads all its inputs from fields, preferences
				// and the intent.
				new GetOrderTask().execute((String[]) null);
			} else {
				getDefaultProgressDialog().dismiss();
				Toast.makeText(this, "无网络链接", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.phone_card_fees_30:
			accout = "30";
			checked(1);
			break;
		case R.id.phone_card_fees_50:
			checked(2);
			accout = "50";
			break;
		case R.id.phone_card_fees_100:
			checked(3);
			accout = "100";
			break;
		case R.id.phone_card_fees_300:
			checked(4);
			accout = "300";
			break;
		default:
			break;
		}

	}

}
