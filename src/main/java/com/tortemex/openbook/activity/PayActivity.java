/*
 * Confirms a purchase, either a paid batch of epub chapters when the vipinfo extra says the next
 * chapter is paid, or a whole book from the bookstore extra. onCreate reads the extras, wires the
 * views and shows a progress dialog while getBalanceTask fetches either the plain balance or the
 * chapter fee. That result fills the balance, price and name fields and sets payFee. Buy then
 * either runs getPayTask, which deducts the fee, records the paid chapters and opens the reader,
 * or starts a download service for the book. The static isPaySucess is set only on a successful
 * deduction and cleared when this activity stops or is destroyed.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.service.DownLoadService;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.CommonUtils;
import com.renmevik.loader.service.HttpTextLoadService;

import java.util.List;

/**
 * @description 确认购买页面
 */
public class PayActivity extends IfengOpenBaseActivity implements OnClickListener {
	private ImageButton btn_ok;
	private ImageButton btn_cancel;
	private TextView balance;
	private TextView acount_name;
	private TextView book_name;
	private TextView book_price;
	private Bookstore bookstore;
	private AccountHelper helper;
	private EpubVipId vip;
	public static boolean isPaySucess;
	private List<String> payChapter;
	private Balance payBalance;

	/**
	 * 接口返回的消费数据
	 */
	Balance netBalance;

	private Balance vipBalance;
	/**
	 * 账户余额
	 */
	String accFee;
	/**
	 * 消费请求
	 */
	HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(Parsers.getBalanceParser());
	/**
	 * 余额是否足够
	 */
	private boolean hasBalance = false;

	/**
	 * 书ID
	 */
	String bookId;
	/**
	 * 章节Id
	 */
	String chapterId;
	/**
	 * 下一章节是否为付费章节
	 */
	private boolean isVip = false;
	/**
	 * 付费vip本金额
	 */
	int payFee = 0;
	/**
	 * 书名
	 */
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_dialog);
		Intent intent = getIntent();
		// getExtras() must be non-null here. Without vipinfo, isVip stays false and the book and
		// chapter fields stay null.
		vip = (EpubVipId) intent.getExtras().getSerializable("vipinfo");
		if (vip != null) {
			isVip = vip.hasVip();
			title = vip.getTitle();
			bookId = vip.getBookId();
			chapterId = vip.getChapterId();
			payChapter = vip.getPayChapterId();
		}
		vipBalance = (Balance) intent.getExtras().getSerializable("balance");
		initView();

		getDefaultProgressDialog().show();
		// Runs after initView, which assigns helper, so the session id is available to start the
		// balance task.
		new getBalanceTask().execute(helper.getSessionId());
	}

	@Override
	protected void onStop() {
		isPaySucess = false;
		super.onStop();
	}

	private void initView() {
		acount_name = (TextView) findViewById(R.id.acount_name);
		balance = (TextView) findViewById(R.id.balance);
		book_name = (TextView) findViewById(R.id.book_name);
		book_price = (TextView) findViewById(R.id.book_price);
		btn_ok = (ImageButton) findViewById(R.id.buy);
		btn_cancel = (ImageButton) findViewById(R.id.cancel);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		bookstore = (Bookstore) getIntent().getSerializableExtra("bookstore");
		acount_name.setText(getIfengOpenApp().getAccountHelper().getUser());
		accFee = getIfengOpenApp().getAccountHelper().getBalance();
		helper = getIfengOpenApp().getAccountHelper();
		balance.setText(helper.getBalance());
	}

	@Override
	public void onClick(View v) {
		// Parses the stored balance on every click, cancel included, so it must be an integer
		// string.
		int userC = Integer.valueOf(helper.getBalance());
		switch (v.getId()) {
		case R.id.buy:
			if (isVip) {
				// payFee comes from the fee returned by the balance task. With a balance of 120
				// and a fee of 100 the deduction starts; with a fee of 150 a toast asks for a
				// recharge.
				if (userC >= payFee) {
					// The deduction runs in the background while this screen finishes at once; the
					// task's callback later records the paid chapters and opens the reader.
					new getPayTask().execute(helper.getSessionId());
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "余额不足请充值", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (CommonUtils.isSDCardAvailable()) {
					DownLoadService.start(this, bookstore.id, bookstore.getBookType(), bookstore.getBookUrl(),
							bookstore.getBookname());
					// Broadcasts an intent with action "1" once the download service has been
					// started.
					Intent mIntent = new Intent("1");
					sendBroadcast(mIntent);
					finish();
				} else
					Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancel:
			// Cancel opens the recharge screen, then closes this one.
			Intent intent = new Intent(this, RechargesActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isPaySucess = false;
		// Also clears VipChapterActivity's static jumpFirst flag whenever this screen is
		// destroyed.
		VipChapterActivity.jumpFirst = false;
		super.onDestroy();
	}

	private class getBalanceTask extends AsyncTask<String, Object, Balance> {

		@Override
		protected Balance doInBackground(String... params) {
			String sessionId = params[0];

			// Without a paid chapter, only the balance is fetched. Otherwise it requests the fee
			// for chapterId with num=5 on the account's channel.
			if (!isVip) {
				String request = "http://mobile.books.example/RC/user/balance.htm?sessionId=" + sessionId;
				netBalance = loadService.load(request);
			} else {
				String request = "http://mobile.books.example/RC/user/updateFee.htm?sessionId=" + sessionId + "&id="
						+ bookId + "&c=" + helper.getChannel() + "&chapterId=" + chapterId + "&num=5";
				netBalance = loadService.load(request);
			}
			return netBalance;
		}

		@Override
		protected void onPostExecute(Balance result) {
			super.onPostExecute(result);
			// On success the returned balance is shown and stored under "balance" in the "account"
			// preferences; a null or failed result shows a message and finishes.
			if (result != null && result.success()) {
				balance.setText(result.getBalance());
				getSharedPreferences("account", 0).edit().putString("balance", result.getBalance()).commit();
				// When vipinfo is present but isVip is false, price and name stay unset; the else
				// branch needs the bookstore extra.
				if (vip != null) {
					if (isVip) {
						payFee = Integer.valueOf(result.getFee());
						book_price.setText(result.getFee() + "书币");
						// The label reads as the title plus the following four chapters, matching
						// num=5 in the request.
						book_name.setText(vip.getTitle() + "及后四章节");
					}
				} else {
					book_price.setText(bookstore.getBookPrice());
					book_name.setText(bookstore.getBookname());

				}
			} else {
				Toast.makeText(PayActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				finish();
			}
			getDefaultProgressDialog().dismiss();
		}
	}

	private class getPayTask extends AsyncTask<String, Object, Balance> {

		@Override
		protected Balance doInBackground(String... params) {
			String sessionId = params[0];
			String request = "http://mobile.books.example/RC/book/deductChapter.htm?sessionId=" + sessionId + "&id="
					+ bookId + "&c=" + helper.getChannel() + "&chapterId=" + chapterId + "&num=5";
			payBalance = loadService.load(request);
			return payBalance;
		}

		@Override
		protected void onPostExecute(Balance result) {
			super.onPostExecute(result);
			if (result != null && result.success()) {
				vip.setPayStatus(payBalance.getResult());
				vip.setPay(result.success());
				getSharedPreferences("account", 0).edit().putString("balance", result.getBalance()).commit();
				// 记录已付费的章节
				SharedPreferences share = getSharedPreferences("is_serializing" + bookId, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				for (int i = 0; i < payChapter.size(); i++) {
					editor.putBoolean(payChapter.get(i), true);
					editor.commit();
				}
				isPaySucess = true;
				// Sets result code 74293 for the caller, then opens the reader on the current epub
				// path.
				setResult(74293,new Intent());
				DetailActivity.start(me.getApplicationContext(), vip.getCurrentPath(), "epub", 2, bookId);
				finish();
			}
			// Whenever a result came back, the server message is shown, whether or not the
			// deduction succeeded.
			if (result != null)
				showMessage(result.getMsg());
			getDefaultProgressDialog().dismiss();
		}
	}
}
