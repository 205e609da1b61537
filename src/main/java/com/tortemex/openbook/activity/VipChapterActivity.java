/*
 * Shows the prompt page for a paid chapter. onCreate reads the "vipinfo", "epub" and "bookstore"
 * extras and copies the title, book, chapter and current path from the vip info into fields, some
 * of them static so other classes can read them. The pay button forwards bookstore, vip info and
 * balance to PayActivity, and closes this page if that returns SHOULD_FINISH. The back button sets
 * the static first and jumpFirst flags and reopens DetailActivity at the saved path, while the
 * check box records automatic payment for the book. The inner task charges the account over HTTP
 * and, on success, saves the new balance and strips chapters the server reports as paid from the
 * vip info.
 */
package com.tortemex.openbook.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.BookShelfUtil;
import com.renmevik.loader.service.HttpTextLoadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * vip章节提示页
 */
public class VipChapterActivity extends IfengOpenBaseActivity implements
		View.OnClickListener, AccountHelper.Callback {
	/**
	 * Parses the charge response into a Balance; only the background charge task uses it.
	 */
	HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(
			Parsers.getBalanceParser());// 扣款解析

	private Bookstore bookstore;
	private EpubDatas datas;
	/**
	 * One bundle is reused for every pay click; each click puts the same three keys again,
	 * replacing the earlier values.
	 */
	Bundle bundle = new Bundle();
	static String path = null;
	/**
	 * Static, so it holds the hasVip value of the last page opened, across instances.
	 */
	public static boolean isVip = false;

	Balance balance = null;
	/**
	 * Set true only by the back button and reset to false in onStop.
	 */
	public static boolean jumpFirst;

	private String firstPath;
	/**
	 * Set true by the back button; this class never sets it back to false.
	 */
	public static boolean first = false;
	private AccountHelper helper;

	public CurrentReadMessage readMessage;

	@Override
	public void success(Account account) {
	}

	@Override
	public void fail(Account account) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private boolean isLogin;
	private TextView titleView;
	String title;
	static String bookId;
	private String chapterId;
	EpubVipId vipInfo;
	private ImageButton cancleButton;

	private ImageButton payButton;
	private CheckBox checkBox;
	/**
	 * Result code that makes onActivityResult close this page; any other result leaves it open.
	 */
	public static final int SHOULD_FINISH = 74293;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the account helper, which comes from the application object and so
		// outlives this page.
		if (helper != null) {
			helper.setCallBack(null);
		}
		super.onDestroy();
	}

	private Map<String, String> payedPath = new HashMap<String, String>();

	public Map<String, String> getPayedPath() {
		return payedPath;
	}

	public void setPayedPath(Map<String, String> payedPath) {
		this.payedPath = payedPath;
	}

	public int chapterIndex = 0;
	public int offset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the platform rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		util = new BookShelfUtil(me);

		helper = getIfengOpenApp().getAccountHelper();
		// Registers this page as the helper's callback; success and fail do nothing here, and
		// onDestroy unregisters.
		helper.setCallBack(this);

		vipInfo = (EpubVipId) getIntent().getExtras().getSerializable("vipinfo");

		datas = (EpubDatas) getIntent().getExtras().getSerializable("epub");

		bookstore = (Bookstore) getIntent().getExtras().getSerializable(
				"bookstore");

		// Without vip info the instance fields stay null, the static bookId keeps whatever an
		// earlier page stored, and the title view keeps its layout text.
		if (vipInfo != null) {
			title = vipInfo.getTitle();
			bookId = vipInfo.getBookId();
			chapterId = vipInfo.getChapterId();
			firstPath = vipInfo.getCurrentPath();
			isVip = vipInfo.hasVip();// true 整本
		}

		setContentView(R.layout.original_item);

		initView();
	}

	BookShelfUtil util;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The menu key is reported as not handled and bypasses the base class handling.
			return false;
		case KeyEvent.KEYCODE_BACK:
			// Back always goes to the bookshelf rather than the previous screen, then closes this
			// page.
			startActivity(BookShelfActivity.class);
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {

		// Closes the base activity's default progress dialog before the page is used.
		getDefaultProgressDialog().dismiss();
		titleView = (TextView) findViewById(R.id.title_tv);

		if (title != null) {
			titleView.setText(title);
		}

		payButton = (ImageButton) findViewById(R.id.vip_button_pay);
		cancleButton = (ImageButton) findViewById(R.id.vip_button_back);
		checkBox = (CheckBox) findViewById(R.id.vip_subscription);
		payButton.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		checkBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 通过bundel 跳转付费页面
		case R.id.vip_button_pay:
			Intent i = new Intent(VipChapterActivity.this.getApplicationContext(), PayActivity.class);
			bundle.putSerializable("bookstore", bookstore);
			bundle.putSerializable("vipinfo", vipInfo);
			// balance stays null until the charge task has finished, so PayActivity can receive a
			// null balance.
			bundle.putSerializable("balance", balance);
			i.putExtras(bundle);
			// Request code 0 is not checked on return; only the result code matters.
			startActivityForResult(i, 0);
			break;
		case R.id.vip_button_back:
			// 返回刚刚阅读的页面
			first = true;
			jumpFirst = true;
			new Intent(VipChapterActivity.this, DetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Reopens the reader at firstPath, the vip info's current path, for the static bookId.
			DetailActivity.start(VipChapterActivity.this,firstPath,"epub", 2,bookId);
			finish();
			break;
		case R.id.vip_subscription:
			// Each click writes the auto-pay flag for the vip info's book, whatever the box's new
			// state.
			autoPay(vipInfo.getBookId());
			break;
		}
	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	// Closes the page when PayActivity reports SHOULD_FINISH; other codes, including cancel, keep
	// it open.
	if (resultCode==SHOULD_FINISH) {
		finish();
	}	
	}
	
	@Override
	protected void onStop() {
		// Clears the jump flag and PayActivity's static pay-success flag whenever the page leaves
		// the screen, so neither carries over to a later visit.
		jumpFirst = false;
		PayActivity.isPaySucess = false;
		super.onStop();
	}

	/**
	 * 扣款
	 */
	private class getBookForVip extends AsyncTask<String, Object, Balance> {

		/**
		 * Chapter ids still to pay, taken from the vip info; ids the server reports as paid are
		 * removed from this list.
		 */
		private List<String> payChapter;

		@Override
		protected Balance doInBackground(String... params) {

			// The caller must pass the session id as the first argument.
			String authorizerId = params[0];

			// Builds the charge request from the session id, the static bookId, the helper's
			// channel and chapterId, with num fixed at 5.
			String flowPath = "http://mobile.book.example/RC/user/updateFee.htm"
					+ "?sessionId=" + authorizerId
					+ "&id=" + bookId + "&c="
					+ helper.getChannel() + "&chapterId=" + chapterId + "&num="
					+ 5;

			// Runs off the UI thread and also stores the result in the outer balance field, so a
			// later pay click sends it to PayActivity.
			balance = loadService.load(flowPath);

			return balance;
		}

		String[] paidChapterId = null;

		@Override
		protected void onPostExecute(Balance result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.success()) {

					// Saves the new balance string under "balance" in the "account" preferences;
					// commit writes synchronously.
					getSharedPreferences("account", MODE_PRIVATE).edit()
							.putString("balance", result.getBalance()).commit();

					// balance is the same object as result here, since doInBackground assigned
					// both.
					paidChapterId = balance.getPaidChapterId();

					payChapter = vipInfo.getPayChapterId();
					        
					Iterator<String> it = payChapter.iterator();
					List<String> pList = new ArrayList<String>();

					// An empty paid list removes nothing and leaves pList empty. Example: pay ids
					// [a,b,c] with paid [b] leave [a,c] and pList [b].
					if (paidChapterId.length != 0) {
						while (it.hasNext()) {
							
							String  id = it.next();
							for (int i = 0; i < paidChapterId.length; i++) {
								String temp = paidChapterId[i];

								if (temp.equals(id)) {
									pList.add(id);
									//摘除已付费章节的ID
									it.remove();
								}
							}
						}
					} 

					Map<String, String> map = vipInfo.getPayPathMap();

					// Removing through this key set's iterator deletes the matching entry from the
					// map that returned the set.
					Set<String> key = vipInfo.getPayPathMap().keySet();
					// Example: pList [b] with path map keys {a,b,c} leaves keys {a,c}.
					for (String temp : pList) {

						for (Iterator<String> iterator = key.iterator(); iterator
								.hasNext();) {

							String s = iterator.next();
							if (s.equals(temp)) {
								// 摘除已支付章节的PATH
								iterator.remove();				
							}
						}
					}
					// Stores the map fetched above back on the vip info.
					vipInfo.setPayPathMap(map);

				}
				// The dialog is dismissed for both outcomes; a result the server marks as
				// unsuccessful shows no message.
				getDefaultProgressDialog().dismiss();
			} else {
				getDefaultProgressDialog().dismiss();
				// A null result, as from a failed load, shows a try-later toast; duration 0 is
				// Toast.LENGTH_SHORT.
				Toast.makeText(VipChapterActivity.this.getApplicationContext(),"网络不给力稍后请求", 0).show();
			}

		}

	}

	public void autoPay(String bookid){
		// Each book id becomes its own key in the "auto_pay" preferences with the value "istrue";
		// commit writes before returning.
		SharedPreferences share =getSharedPreferences("auto_pay", MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(bookid, "istrue");
		editor.commit();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * A separate callback type with the same two methods; this activity implements
	 * AccountHelper.Callback, not this one.
	 */
	public interface Callback {

		void success(Account account);

		void fail(Account account);
	}

}
