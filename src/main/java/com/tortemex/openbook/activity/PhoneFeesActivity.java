/*
 * Lets the user pick a recharge amount of 10, 20 or 30 and pay it through the Huafubao SDK, then
 * refreshes the book-coin balance. The amount buttons set accout and the static goodsId, which
 * GetOrderIdTask reads later. Pressing pay checks for a SIM card and a network, asks a Hessian
 * ChargeUp service for a charge ID on a background thread, and passes an order built from its
 * taskid to Huafubao.setRequest. The SDK reports problems through onError. A result with request
 * code 5554 comes back to onActivityResult, where success starts GetBalanceTask to reload and
 * store the balance. One progress dialog is shared: show() creates it once and reuses it, and
 * dismiss() hides it on every exit path.
 */
package com.tortemex.openbook.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caucho.hessian.client.HessianProxyFactory;
import com.cp.plugin.apk.update.util.MobileSecurePayHelperPhone;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.NetworkState;
import com.renmevik.loader.service.HttpTextLoadService;
import com.renmevik.loader.service.IChargeUpService;
import com.umpay.huafubao.Huafubao;
import com.umpay.huafubao.HuafubaoListener;
import com.umpay.huafubao.PayType;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFeesActivity extends IfengOpenBaseActivity implements
		View.OnClickListener, HuafubaoListener {
	SharedPreferences mPerferences;
	Context context;
	Huafubao huafubao = null;
	/**
	 * Persistent counter: onResume loads it from the default preferences and increments it, and
	 * onPause writes it back.
	 */
	static int orderId = 0;
	String curDateStr = "";
	/**
	 * Static, so the last choice outlives the instance; the default "100" pairs with the default
	 * amount "10".
	 */
	public static String goodsId = "100";
	private ProgressDialog mProgressDialog;
	public NetworkState networkState;
	/**
	 * Selected amount in whole units as a digit string; GetOrderIdTask parses it with
	 * Integer.parseInt, so it must stay numeric.
	 */
	private String accout;
	private LinearLayout phone_fees_10, phone_fees_20, phone_fees_30;
	private ImageView phone_fees_chose_10, phone_fees_chose_20,
			phone_fees_chose_30, phone_fees_pay;
	private TextView user, bookCash, tv_title;
	private AccountHelper helper;
	private HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(
			Parsers.getBalanceParser());

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_fees);

		init();
		networkState = new NetworkState(this);
		tv_title.setText("充值中心");
		helper = getIfengOpenApp().getAccountHelper();
		user.setText(helper.getUser());
		bookCash.setText(helper.getBalance());
		MobileSecurePayHelperPhone mspHelper = new MobileSecurePayHelperPhone(
				this);
		mspHelper.detectMobile_sp();
		// 取得页面更新时的本地时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Taken once per onCreate as eight digits (year, month, day) and sent as merDate, so an
		// instance kept open past midnight still sends the earlier date.
		curDateStr = sdf.format(new Date());
		// This activity is both the context and the HuafubaoListener, so the SDK's error callbacks
		// arrive in onError below.
		huafubao = new Huafubao(this, this);

	}

	private void init() {
		user = (TextView) findViewById(R.id.users);
		bookCash = (TextView) findViewById(R.id.bookcashs);

		tv_title = (TextView) findViewById(R.id.title_type);
		phone_fees_10 = (LinearLayout) findViewById(R.id.phone_fees_10);
		phone_fees_30 = (LinearLayout) findViewById(R.id.phone_fees_30);
		phone_fees_20 = (LinearLayout) findViewById(R.id.phone_fees_20);
		phone_fees_30.setOnClickListener(this);
		phone_fees_20.setOnClickListener(this);
		phone_fees_10.setOnClickListener(this);
		phone_fees_chose_10 = (ImageView) findViewById(R.id.phone_fees_chose_10);
		phone_fees_chose_30 = (ImageView) findViewById(R.id.phone_fees_chose_30);
		phone_fees_chose_20 = (ImageView) findViewById(R.id.phone_fees_chose_20);
		// Starts with the first option highlighted and accout at "10", matching goodsId's default.
		checked(1);
		accout = "10";
		phone_fees_pay = (ImageView) findViewById(R.id.pays);
		phone_fees_pay.setOnClickListener(this);

	}

	/**
	 * Tags 1, 2 and 3 set image level 1 on the matching indicator and 0 on the other two; any
	 * other tag leaves all three unchanged.
	 */
	private void checked(int tag) {
		switch (tag) {
		case 1:
			phone_fees_chose_10.setImageLevel(1);
			phone_fees_chose_20.setImageLevel(0);
			phone_fees_chose_30.setImageLevel(0);
			break;
		case 2:
			phone_fees_chose_10.setImageLevel(0);
			phone_fees_chose_20.setImageLevel(1);
			phone_fees_chose_30.setImageLevel(0);
			break;
		case 3:
			phone_fees_chose_10.setImageLevel(0);
			phone_fees_chose_20.setImageLevel(0);
			phone_fees_chose_30.setImageLevel(1);
			break;
		}
	}

	/**
	 * Opens the bookshelf or the bookstore and registers this activity with ActivitysManager;
	 * finish() runs for any view id, even one that matches neither case.
	 */
	public void navAction(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bookshelf_btn:
			intent = new Intent(this, BookShelfActivity.class);
			startActivity(intent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.bookstore_btn:
			intent = new Intent(this, BookstoreDetailBaseActivity.class);
			startActivity(intent);
			ActivitysManager.addActivity(this);
			break;
		}
		finish();

	}

	public String getPhoneNumber() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The platform may return null or an empty string when the SIM does not expose its number;
		// the value is passed on to getChargeID unchanged.
		return mTelephonyMgr.getLine1Number(); // 获取本机号码
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each option pairs goodsId with accout: "100"/"10", "200"/"20", "300"/"30".
		case R.id.phone_fees_10:
			goodsId = "100";
			accout = "10";
			checked(1);
			break;
		case R.id.phone_fees_20:
			goodsId = "200";
			accout = "20";
			checked(2);
			break;
		case R.id.phone_fees_30:
			goodsId = "300";
			accout = "30";
			checked(3);
			break;
		case R.id.pays:
			// The dialog is shown before the checks, so each failing branch below must dismiss it;
			// on success GetOrderIdTask dismisses it in onPostExecute.
			show();

			// 获取sim卡状态
			TelephonyManager mTelephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);

			int simState = mTelephonyManager.getSimState();
			if (simState == TelephonyManager.SIM_STATE_ABSENT) {
				dismiss();
				Toast.makeText(this, "请插入sim卡", Toast.LENGTH_SHORT).show();

			} else {
				if (networkState.isActiveNetworkConnected()) {
					// Runs with no parameters; the task reads the user name from preferences
					// itself.
					new GetOrderIdTask().execute((String[]) null);
				} else {
					dismiss();
					Toast.makeText(this, "无网络链接", Toast.LENGTH_SHORT).show();
				}

			}

			break;
		}
	}

	private void show() {
		if (null == mProgressDialog)
			mProgressDialog = new ProgressDialog(PhoneFeesActivity.this);
		mProgressDialog.setMessage("正在加载……");
		mProgressDialog.show();
	}

	private void dismiss() {
		if (null != mProgressDialog)
			mProgressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		orderId = mPerferences.getInt("orderId", 0);

		// Post-increment: with 3 stored, j becomes 103 and orderId becomes 4, which onPause saves.
		int j = orderId++ + 100;
		new StringBuilder().append(curDateStr).append(j).toString();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// mPerferences is assigned in onResume, which always runs before onPause, so it is set
		// here.
		SharedPreferences.Editor mEditor = mPerferences.edit();
		mEditor.putInt("orderId", orderId);
		mEditor.commit();
		super.onPause();
	}

	@Override
	public boolean onError(int errCode, String errMsg) {
		boolean isError = false;
		switch (errCode) {
		case 1:
			isError = false;
			break;
		case 2:
			isError = false;
			break;
		case 4:
			isError = false;
			break;
		case 5:
			isError = true;
			break;
		case 6:
			isError = false;
			break;
		case 7:
			isError = true;
			break;
		}
		if (isError) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("商户提示").setMessage(errMsg)
					.setPositiveButton("确定", null);
			AlertDialog ad = builder.create();
			ad.show();
		}

		return isError;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes go straight to super. A missing "succ" extra reads as
		// false and takes the failure branch.
		if (requestCode == 5554) {
			if (data == null) {
				Toast.makeText(this, "data == null, 支付失败", Toast.LENGTH_LONG)
						.show();
			} else {
				boolean succ = data.getExtras().getBoolean("succ");
				if (succ) {
					// GetBalanceTask shows the progress dialog again in onPreExecute and hides it
					// when the balance request finishes.
					new GetBalanceTask().execute(helper.getSessionId());
					Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
				} else {
					dismiss();
					Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
				}

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * For example, "50" becomes "50书币".
	 */
	private CharSequence getBalance(String balance) {

		return String.format("%s书币", balance);
	}

	private class GetBalanceTask extends
			AsyncTask<String, Object, Balance> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			show();
		}

		@Override
		protected Balance doInBackground(String... params) {
			// The session ID is appended as a query parameter. loadService fetches and parses the
			// response, and the result may be null, which onPostExecute checks.
			String sessionId = params[0];
			String request = "http://mobile.example/RC/user/balance.htm?sessionId=" + sessionId;
			Balance balance = (Balance) loadService.load(request);
			return balance;
		}

		@Override
		protected void onPostExecute(Balance result) {
			super.onPostExecute(result);
			String balance = helper.getBalance();
			if (result != null && result.success()) {
				String nbalance = result.getBalance();
				// An unchanged value means the recharge is not yet reflected. A toast asks the
				// user to check later, and nothing is stored.
				if (balance.equals(nbalance)) {

					Toast.makeText(PhoneFeesActivity.this,
							"亲，服务器正在给您加载，请稍后查询", Toast.LENGTH_LONG)
							.show();

				} else {

					// A changed value updates the label and overwrites "balance" in the "account"
					// preferences, where the cached balance is read from.
					bookCash.setText(getBalance(nbalance));
					// 设置新的金额
					getSharedPreferences("account", Context.MODE_PRIVATE)
							.edit()
							.putString("balance", result.getBalance())
							.commit();

				}
			}
			// Runs for every outcome, including a null or unsuccessful result.
			dismiss();

		}
	}

	private class GetOrderIdTask extends
			AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			String username = null;
			// Re-reads "userName" from the "account" preferences until it is non-empty; the
			// background thread does not continue before that.
			while (true) {
				if (username == null || username.equals("")) {
					final SharedPreferences tsharedPref = getApplication()
							.getSharedPreferences("account", MODE_PRIVATE);
					username = (String) tsharedPref.getString("userName", "");
				} else {
					break;
				}

			}
			String url = "http://pay.example/hessian/ChargeUp";
			String chargeID = null;

			// Proxy settings: 15-second read timeout, Hessian 1 replies and non-chunked POST
			// bodies.
			HessianProxyFactory factory = new HessianProxyFactory();
			try {
				factory.setDebug(true);
				factory.setReadTimeout(15000L);
				factory.setHessian2Reply(false);
				factory.setChunkedPost(false);
				IChargeUpService math = (IChargeUpService) factory.create(
						IChargeUpService.class, url);

				// Sends the user, the channel, the amount as an int and the phone number, along
				// with fixed numeric arguments.
				chargeID = math.getChargeID(username, helper.getChannel(),
						Integer.parseInt(accout), 0, 1, 101, 5, getPhoneNumber());

			} catch (MalformedURLException e) {
				// On either exception, chargeID stays null, and onPostExecute then only dismisses
				// the dialog.
				System.out.println("occur exception: " + e);
			} catch (RuntimeException e) {
				System.out.println("occur exception: " + e);
			}

			return chargeID;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismiss();
			if (result != null) {
				Map<String, Object> hashMap = new HashMap<String, Object>();
				try {
					// The reply is parsed as a JSON object, and its top-level keys are copied into
					// hashMap; taskid is read from it below.
					JSONObject JsonObj = new JSONObject(result);
					if (JsonObj != null) {
						Iterator<String> it = JsonObj.keys();
						while (it.hasNext()) {
							String key = String.valueOf(it.next());
							Object value = JsonObj.get(key);
							hashMap.put(key, value);

						}
					}

				} catch (JSONException e) {

					Log.e("info", "error:" + e.getMessage());
				}
				String taskid = hashMap.get("taskid").toString();

				Map<String, String> hashmapinfo = new HashMap<String, String>();

				hashmapinfo.put("merId", "MERCHANT_ID_PLACEHOLDER");
				hashmapinfo.put("goodsId", goodsId);

				// The service's taskid becomes the merchant order id for the SDK.
				hashmapinfo.put("orderId", taskid);

				hashmapinfo.put("merDate", curDateStr);

				// Converts whole units to hundredths, so "20" is sent as "2000".
				hashmapinfo.put("amount", String.valueOf(Integer
						.parseInt(accout) * 100));

				hashmapinfo.put("merPriv", "");

				hashmapinfo.put("expand", "");
				hashmapinfo.put("goodsInf", "");

				// Submits the order; outcomes come back through onError and onActivityResult.
				huafubao.setRequest(hashmapinfo, true, PayType.HFB);

			} else {
				dismiss();
			}

		}
	}

	/**
	 * 取消按钮响应事件
	 */
	static class HuafubaoOnCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * Forwards a dialog cancel to the activity's onKeyDown as a back press with a null event.
		 * For PhoneFeesActivity, that opens RechargesActivity and finishes.
		 */
		Activity mcontext;

		HuafubaoOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {

			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leads to RechargesActivity and finishes this screen; super.onKeyDown still
		// runs afterwards.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(this, RechargesActivity.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
