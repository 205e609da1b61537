/*
 * Shows the signed-in account's name and balance, refreshes the balance from the server, and lists
 * the books returned by a progress sync. onCreate wires the buttons, shows the cached balance,
 * registers a broadcast receiver and starts a background balance request. A successful reply is
 * written to the view and to the "account" preferences. A sync click shows the shared progress
 * dialog and asks the sync helper for data; syncComplete or syncFail dismisses it. syncComplete
 * hands the new list adapter to the receiver, so later sync or download broadcasts refresh the
 * list, and onDestroy unregisters that receiver.
 */
package com.tortemex.openbook.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.SyncAdapter;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.OnLineBook;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.SyncHelper;
import com.jaltavia.annotation.InjectView;
import com.renmevik.loader.service.HttpTextLoadService;

public class PersonalCenter extends IfengOpenBaseActivity implements
		View.OnClickListener, SyncHelper.SyncCallBack {

	/**
	 * Source of the user name, cached balance and session id; set in onCreate before any of them
	 * is read.
	 */
	AccountHelper helper;

	@InjectView(id = R.id.logout)
	View logOut;// 注销按钮

	@InjectView(id = R.id.sync)
	View sync;// 同步按钮

	@InjectView(id = R.id.help)
	View help;// 帮助按钮

	@InjectView(id = R.id.accumulate)
	TextView accumulate;// 账号余额

	@InjectView(id = R.id.values)
	View values;// 我的余额按钮

	@InjectView(id = R.id.sync_list)
	ListView syncList;// 同步列表

	@InjectView(id = R.id.user)
	TextView user;// 用户名

	@InjectView(id = R.id.title_type)
	TextView titleView;// 标题

	@InjectView(id = R.id.myrecord)
	View myRecode;// 消费记录按钮

	Button myrecoder;

	Button value;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it holds the list adapter once a sync
	 * completes.
	 */
	SyncListener listener;

	BookShelfUtil util;
	/**
	 * 获取余额的请求
	 */
	HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(
			Parsers.getBalanceParser());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_layout);
		// Made non-cancelable so the dialog stays up until syncComplete, syncFail or the balance
		// task dismisses it.
		getDefaultProgressDialog().setCancelable(false);
		logOut.setOnClickListener(this);
		sync.setOnClickListener(this);
		help.setOnClickListener(this);
		myRecode.setOnClickListener(this);
		values.setOnClickListener(this);
		titleView.setText("个人中心");
		helper = getIfengOpenApp().getAccountHelper();
		accumulate.setText(getBalance(helper.getBalance()));
		user.setText(helper.getUserName());
		listener = new SyncListener();
		// Must pair with unregisterReceiver in onDestroy, or the registration outlives the
		// activity.
		registerReceiver(listener, SyncListener.getIntentFilter());
		util = new BookShelfUtil(this);
		// Runs after helper is set, since the session id comes from it; the cached balance shown
		// above stays until the request returns.
		new getBalanceTask().execute(helper.getSessionId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		accumulate.setText(getBalance(helper.getBalance()));
	}

	private CharSequence getBalance(String balance) {
		return String.format("账号余额：%s书币", balance);
	}

	/**
	 * Integer division truncates to whole hours: a timespan of 5,400,000 divided by ONE_HOUR
	 * (3,600,000) gives 1.
	 */
	private CharSequence toTimeSpanString() {
		long hour = getIfengOpenApp().getTimespan() / ONE_HOUR;
		return String.format("累计使用:%s小时", hour);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(listener);
	}

	@Override
	public void onClick(View v) {
		if (v == logOut) {
			// Signs out, then opens the bookshelf and finishes, so back cannot return to this
			// screen.
			getIfengOpenApp().getAccountHelper().logOut();
			Intent it = new Intent(this, BookShelfActivity.class);
			this.startActivity(it);
			showMessage("注销成功");
			this.finish();
		} else if (v == sync) {
			getDefaultProgressDialog().show();
			// This activity is the callback; the dialog shown just above stays up until
			// syncComplete or syncFail.
			getIfengOpenApp().getSyncHelper().requestProgressSync(this);
		} else if (v == help) {
			Intent helpIntent = new Intent(this, AboutActivity.class);
			// Registered with ActivitysManager before the new screen starts, while logout finishes
			// this screen instead.
			ActivitysManager.addActivity(this);
			this.startActivity(helpIntent);
		} else if (v == myRecode) {
			Intent myRecodeIntent = new Intent(this, MyRecordActivity.class);
			ActivitysManager.addActivity(this);
			this.startActivity(myRecodeIntent);
		} else if (v == values) {
			Intent valuesIntent = new Intent(this, RechargesActivity.class);
			ActivitysManager.addActivity(this);
			this.startActivity(valuesIntent);
		}
	}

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
		// Runs for every view, including ids that match neither case, so this screen always
		// closes.
		this.finish();
	}

	@Override
	public void syncComplete(OnLineBook book) {
		SyncAdapter adapter = new SyncAdapter(book.getSyscBooks(), this);
		syncList.setAdapter(adapter);
		// Gives the receiver the new adapter; before the first successful sync it holds none and
		// broadcasts are ignored.
		listener.setNotifier(adapter);
		showMessage("加载同步列表成功");
		getDefaultProgressDialog().dismiss();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(this, BookShelfActivity.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void syncFail() {
		showMessage("加载失败");
		getDefaultProgressDialog().dismiss();
	}

	/**
	 * A static nested receiver keeps no reference to the activity, only to the adapter it is
	 * given.
	 */
	static class SyncListener extends BroadcastReceiver {
		SyncAdapter adapter;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Null until syncComplete calls setNotifier.
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

		public void setNotifier(SyncAdapter adapter) {
			this.adapter = adapter;
		}

		public static IntentFilter getIntentFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.com.ifeng.openbook.sync_done");
			filter.addAction("action.com.ifeng.openbook.download_done");
			return filter;
		}
	}

	/**
	 * Sizes in milliseconds: one minute is 60,000, one hour 3,600,000, one day 86,400,000.
	 */
	public static final long ONE_MINUTE = 60 * 1000;

	public static final long ONE_HOUR = 60 * ONE_MINUTE;

	public static final long ONE_DAY = 24 * ONE_HOUR;

	/**
	 *更改余额
	 *
	 */
	private class getBalanceTask extends AsyncTask<String, Object, Balance> {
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
			if (result != null && result.success()) {
				accumulate.setText(getBalance(result.getBalance()));
				// commit writes synchronously on the main thread; a null or unsuccessful result
				// leaves the stored balance unchanged.
				getSharedPreferences("account", MODE_PRIVATE).edit().putString(
						"balance", result.getBalance()).commit();
			}
			getDefaultProgressDialog().dismiss();
			accumulate.setText(getBalance(helper.getBalance()));
		}
	}
}
