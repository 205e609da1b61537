/*
 * Confirms a card recharge: shows the user and the cached balance, then fetches the current
 * balance in the background. When the fetched balance differs from the cached one, it is shown and
 * stored in the "account" preferences. The finish button and the back key both return to
 * PersonalCenter and close this screen. The navigation buttons open the bookshelf or bookstore and
 * close it too.
 */
package com.tortemex.openbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.renmevik.loader.service.HttpTextLoadService;

public class PhoneCard_successActivity extends IfengOpenBaseActivity {
	private TextView user;
	private TextView bookCash;
	private TextView tv_title;
	private String accout;
	/** 完成 */
	Button finish;
	private AccountHelper helper;
	
	private ProgressDialog dialog;
	/**
	 * 获取余额的请求
	 */
	private HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(
			Parsers.getBalanceParser());
	Button fresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonecard_success);
		init();
		tv_title.setText("充值中心");
		helper = getIfengOpenApp().getAccountHelper();
		user.setText(helper.getUser());
		// Started before the cached balance is shown; the view keeps the cached value until
		// onPostExecute runs on the main thread.
		new GetBalanceTask().execute(helper.getSessionId());
		bookCash.setText(helper.getBalance());
		finish = (Button) findViewById(R.id.finish_recharge);
		finish.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneCard_successActivity.this, PersonalCenter.class);
				startActivity(intent);
				PhoneCard_successActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the cached value each time the screen returns to the front.
		bookCash.setText(helper.getBalance());
		
		
	}
	
	private void init() {
		user = (TextView) findViewById(R.id.users);
		bookCash = (TextView) findViewById(R.id.bookcashs);
		tv_title = (TextView) findViewById(R.id.title_type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, PersonalCenter.class);
			startActivity(intent);
			// The incoming screen fades in while this one holds; the call comes right after
			// startActivity.
			overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);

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

	private CharSequence getBalance(String balance) {
		// Appends the currency label, e.g. "12" becomes "12书币".
		return String.format("%s书币", balance);
	}

	/**
	 *更改余额
	 *
	 */
	private class GetBalanceTask extends AsyncTask<String, Object, Balance> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getDefaultProgressDialog().show();
		}

		@Override
		protected Balance doInBackground(String... params) {
			String sessionId = params[0];
			String request = "http://mobile.book.example/RC/user/balance.htm?sessionId=" + sessionId;
			Balance balance = loadService.load(request);
			return balance;
		}

		@Override
		protected void onPostExecute(Balance result) {
			super.onPostExecute(result);
			// Cached balance to compare against the value from the server.
			String balance = helper.getBalance();
			if (result != null && result.success()) {
				String nbalance = result.getBalance();
				// Only a changed balance updates the view and preferences; an equal, null or
				// unsuccessful result leaves both untouched.
				if (!balance.equals(nbalance)) {
					bookCash.setText(getBalance(nbalance));
					getSharedPreferences("account", MODE_PRIVATE).edit().putString("balance",	result.getBalance()).commit();
				}
			}
			getDefaultProgressDialog().dismiss();
		}
	}
}
