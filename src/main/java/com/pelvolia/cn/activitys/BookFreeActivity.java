/*
 * Shows a row of tabs above a ViewPager of WebViews, one WebView per tab, with the tab list
 * fetched off the UI thread by LoadCityTabsTask. Each tab entry is a "title_url" string kept in
 * maps under its index. That index is also the RadioButton id, the webViewCache key and the
 * hasLoad slot, so one checked id selects all four. Tabs and pager are built only in
 * onPostExecute: initTabs runs first, then InitViewPager, whose load() call needs the hasLoad list
 * and the checked button that initTabs creates. load() fetches a tab's page only once, and a
 * WebView error clears that flag so a retry fetches it again.
 */
package com.pelvolia.cn.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tortemex.book.util.Account;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.UserCenterPullDemo;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFreeActivity extends BaseActivity {
	public static final String TAG = BookFreeActivity.class.getSimpleName();
	private ViewPager mPager;
	private RadioGroup mTabs;
	public TranslateAnimation trans;
	public static boolean isCache = false;
	/**
	 * Indicator offsets in pixels, set in onCreate to one, two and three thirds of the screen
	 * width and used as TranslateAnimation start and end x values.
	 */
	private int first;
	private int second;
	private int third;

	private ImageView bookcity_gobooksf;
	private ImageView bookcity_gosearch;
	private ImageView bookcity_gocenter;
	private RelativeLayout network_unvaliable_layout;

	private RelativeLayout bookcity_nonetview;
	private ImageView bookcity_nonet;

	/**
	 * Pager pages keyed by tab index, from 0 to maps.size()-1, all created up front in
	 * InitViewPager.
	 */
	private Map<Integer, WebView> webViewCache;
	/**
	 * Tab index to "title_url"; the text before the first underscore is the tab label and the rest
	 * is the address.
	 */
	private HashMap<Integer, String> maps;
	private WebView mWebView;
	public static boolean hasExit = false;
	protected Timer timer;
	private String userId;
	private String userToken;
	/**
	 * Per tab, whether its page has been requested; cleared by the WebView error callback.
	 */
	private List<Boolean> hasLoad;
	private Account user;
	
	/**
	 * Pages come straight from webViewCache by position, and each page object is the WebView
	 * itself.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(View view, int position, Object arg2) {
			((ViewPager) view).removeView(webViewCache.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return webViewCache.size();
		}

		// The WebView is added at child index 0 and also returned as the page key, which is what
		// isViewFromObject compares.
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(webViewCache.get(position), 0);
			return webViewCache.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		// Returning null means the adapter keeps no state across a save and restore.
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	};

	/**
	 * Must run after initTabs, because load() reads hasLoad and the checked button id, which
	 * initTabs sets up.
	 */
	private void InitViewPager() {
		webViewCache = new HashMap<Integer, WebView>();
		for (int i = 0; i < maps.size(); i++) {
			webViewCache.put(i, initWebView());
		}
		mPager.setAdapter(pagerAdapter);
		MyOnPageChangeListener listener = new MyOnPageChangeListener();
		mPager.setOnPageChangeListener(listener);
		load();
	}

	private void initTabs() {
		hasLoad = new ArrayList<Boolean>();
		for (int i = 0; i < maps.size(); i++) {
			RadioButton button = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.book_city_tab, null);
			button.setText(maps.get(i).split("_")[0].trim());
			// The button id is set to its index so getCheckedRadioButtonId() can be used directly
			// as a key into maps, webViewCache and hasLoad.
			button.setId(i);
			hasLoad.add(false);
			// Checking tab 0 here makes it the tab that the first load() fetches.
			if (i == 0) {
				button.setChecked(true);
			}
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
					RadioGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			mTabs.addView(button, params);
		}
		mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				DebugUtils.dlog(TAG, "checkedId = " + checkedId);
				// Checked ids equal page indices; onPageSelected calls mTabs.check in turn,
				// keeping tab and page in step both ways.
				mPager.setCurrentItem(checkedId);
			}
		});
	}

	private WebView initWebView() {
		final WebView webView = new WebView(this);
		// Exposes a JavaScript object to every page under the name "qiyue".
		webView.addJavascriptInterface(
				JavaScript.newInstance(BookFreeActivity.this, webView),
				"qiyue");
		webView.setonReceiveErrorCallBack(new DataCallBack() {
			@Override
			public void loadFinish() {
				// The flag is set for whichever tab is checked when the callback fires, not for
				// the tab that owns this WebView.
				hasLoad.set(mTabs.getCheckedRadioButtonId(), true);
			}

			@Override
			public void callBack(Object data) {
				// On a load error the error layout is shown and the flag is cleared, so the next
				// load() on this tab requests the address again.
				network_unvaliable_layout.setVisibility(View.VISIBLE);
				hasLoad.set(mTabs.getCheckedRadioButtonId(), false);
			}
		});
		return webView;
	}

	@Override
	protected void initUI() {
		network_unvaliable_layout = (RelativeLayout) findViewById(R.id.network_unvaliable);
		mPager = (ViewPager) findViewById(R.id.vPager);
		mTabs = (RadioGroup) findViewById(R.id.book_city_tabs);

		bookcity_gobooksf = (ImageView) findViewById(R.id.bookcity_gobooksf);
		bookcity_gosearch = (ImageView) findViewById(R.id.bookcity_gosearch);
		bookcity_gocenter = (ImageView) findViewById(R.id.bookcity_gocenter);
		bookcity_nonetview = (RelativeLayout) findViewById(R.id.bookcity_nonetview);
		bookcity_nonet = (ImageView) findViewById(R.id.bookcity_nonet);

		bookcity_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
				bookcity_nonetview.setVisibility(View.GONE);
			}
		});
		bookcity_gobooksf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.isShowMenu = false;
				Constants.isprocessSlid = true;
				BookShelfFragment.openBy(BookFreeActivity.this);
				BookFreeActivity.this.overridePendingTransition(
						R.anim.left_enteranim, R.anim.left_outanim);
			}
		});
		bookcity_gosearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent booksearch = new Intent(BookFreeActivity.this,
						BookCitySearch.class);
				startActivity(booksearch);
				BookFreeActivity.this.overridePendingTransition(
						R.anim.right_enteranim, R.anim.right_outanim);
			}
		});
		bookcity_gocenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent usercenter = new Intent(BookFreeActivity.this,
						UserCenterPullDemo.class);
				startActivity(usercenter);
				BookFreeActivity.this.overridePendingTransition(
						R.anim.left_enteranim, R.anim.left_outanim);
			}
		});

		findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				load();
			}
		});
	}

	/**
	 * Without a connection it shows the error layout and a toast and fetches nothing. Otherwise it
	 * requests the checked tab's address only if that tab has not been requested yet, and it
	 * always records that tab's WebView in mWebView for back navigation.
	 */
	public void load() {
		if (NetType.TYPE_NONE == NetUtils.checkNet()) {
			network_unvaliable_layout.setVisibility(View.VISIBLE);
			mPager.setVisibility(View.GONE);
			Toast.makeText(this, "网络异常，请检查", Toast.LENGTH_SHORT).show();
		} else {
			network_unvaliable_layout.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			int key = mTabs.getCheckedRadioButtonId();
			mWebView = webViewCache.get(key);
			if (!hasLoad.get(key)) {
				// The address is everything after the first underscore, so underscores later in
				// the address, such as in "tpl_style", are kept; a title that contains an
				// underscore would split wrongly.
				mWebView.loadUrl(maps.get(key).substring(
						maps.get(key).indexOf("_") + 1));
				// Marked before the page finishes so that switching tabs back and forth does not
				// fetch it twice.
				hasLoad.set(key, true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.book_city_layout);
		super.onCreate(savedInstanceState);
		user = BookApp.getUserBean();
		CloseActivity.add(this);// 将自己添加添加到自关闭的管理集合中
		// 获得当前动画的位置
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a width of 1080 gives 360, 720 and 1080.
		first = dm.widthPixels / 3;
		second = first * 2;
		third = first * 3;
		// IF城市首次登陆签到，
		Account accounts = BookApp.getUserBean();
		if (accounts != null) {
			String userId = accounts.getU_id();
			isFirstGoCity(userId);
		}
		if (accounts == null) {
			userId = "";
			userToken = "";
		}else {
			userId=accounts.getU_id();
			// Keeps the first 10 characters of the session id; subSequence throws
			// StringIndexOutOfBoundsException if the id is shorter.
			userToken=accounts.getSessionId_beiwo().subSequence(0, 10).toString();
		}
		// started once userId and userToken are set: the task puts them in the tabs' addresses
		new LoadCityTabsTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	// 用户第一次进入城市，存储信息
	private void isFirstGoCity(String userId) {
		// Writes the per-user key "user_task_gocity"+userId to true the first time only; when
		// accounts is null this method is not called.
		SharedPreferences preferences = getSharedPreferences(
				"user_everytask", Activity.MODE_PRIVATE);
		boolean isgocity = preferences.getBoolean("user_task_gocity" + userId,
				false);
		if (!isgocity) {
			preferences.edit().putBoolean("user_task_gocity" + userId, true)
					.commit();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the current tab's WebView history, consuming the key while there are
		// pages to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// any other key press leaves for the bookshelf
		Constants.isShowMenu = false;
		Constants.isprocessSlid = true;
		BookShelfFragment.openBy(BookFreeActivity.this);
		BookFreeActivity.this.overridePendingTransition(
				R.anim.left_enteranim, R.anim.left_outanim);
		// The key still goes to the default handling after the bookshelf opens, so Back can also
		// finish this activity.
		return super.onKeyDown(keyCode, event);
	}

	public WebView getmWebView() {
		return mWebView;
	}

	/**
	 * Keeps the tab selection in step with swipes, loads the newly shown tab on demand and builds
	 * a slide for the indicator from the old position to the new one.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int index) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			mTabs.check(index);
			load();
			switch (index) {
			case 0: {
				// The start x comes from currIndex and the end x from index; for a move from 2 to
				// 0 it slides from second to 0.
				if ((currIndex == 1)) {
					trans = new TranslateAnimation(first, 0, 0, 0);
				}
				if ((currIndex == 2)) {
					trans = new TranslateAnimation(second, 0, 0, 0);
				}
				if (currIndex == 3) {
					trans = new TranslateAnimation(third, 0, 0, 0);
				}
			}
				break;
			case 1: {
				if ((currIndex == 0)) {
					trans = new TranslateAnimation(0, first, 0, 0);
				}
				// Needed because currIndex starts at 1, so a first selection of page 1 would
				// otherwise have no animation.
				if ((currIndex == 1) && trans == null) {
					trans = new TranslateAnimation(0, first, 0, 0);
				}
				if ((currIndex == 2)) {
					trans = new TranslateAnimation(second, first, 0, 0);
				}
				if (currIndex == 3) {
					trans = new TranslateAnimation(third, first, 0, 0);
				}
			}
				break;
			case 2: {
				if ((currIndex == 0)) {
					trans = new TranslateAnimation(0, second, 0, 0);
				}
				if ((currIndex == 1)) {
					trans = new TranslateAnimation(first, second, 0, 0);
				}
				if (currIndex == 3) {
					trans = new TranslateAnimation(third, second, 0, 0);
				}
			}
				break;
			case 3: {
				if ((currIndex == 0)) {
					trans = new TranslateAnimation(0, third, 0, 0);
				}
				if ((currIndex == 1)) {
					trans = new TranslateAnimation(first, third, 0, 0);
				}
				if ((currIndex == 2)) {
					trans = new TranslateAnimation(second, third, 0, 0);
				}
			}
				break;
			default: {
			}

			}
			// Cases where no branch matches, such as an index above 3 or the same page again, keep
			// the previous trans, which is only configured here.
			currIndex = index;
			trans.setDuration(300);
			trans.setFillAfter(true);
		}
	}

	/**
	 * Starts at 1, not 0, and feeds the first onPageSelected comparison.
	 */
	private int currIndex = 1;

	/**
	 * Builds the tab map in the background and hands it to onPostExecute on the UI thread.
	 */
	class LoadCityTabsTask extends
			AsyncTask<Object, Object, HashMap<Integer, String>> {
		@Override
		protected HashMap<Integer, String> doInBackground(Object... arg0) {

			HashMap<Integer, String> map = new HashMap<Integer, String>();
			// Three default tabs, used when the request returns null or throws before the map is
			// cleared; unlike server tabs, these addresses carry no uid or token.
			map.put(0,
					"今日限免_http://appapi.example/web/store.php?a=free&tpl_style=style_2014&pt=client&ct=android&srcid=pelvolia&v=1&cat_type=xianmian");
			map.put(1,
					"等级特价_http://appapi.example/web/store.php?a=free&tpl_style=style_2014&pt=client&ct=android&srcid=pelvolia&v=1&cat_type=tejia");
			map.put(2,
					"包月书库_http://appapi.example/web/store.php?a=free&tpl_style=style_2014&pt=client&ct=android&srcid=pelvolia&v=1&cat_type=baoyue");
			try {
				JSONArray jsonArray = HttpImpl.requestBookFree(BookFreeActivity.this);
				if (jsonArray != null) {
					runOnUiThread(new Runnable() {     // a view is changed on the UI thread only
						@Override
						public void run() {
							bookcity_nonetview.setVisibility(View.GONE);
						}
					});
					DebugUtils.dlog(TAG, jsonArray.toString(4));
					// Defaults are dropped once a server array arrives; an empty array leaves the
					// map empty, and a JSONException in the loop leaves only the entries read
					// before it.
					map.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						// Each entry becomes "title_url&uid=…&token=…", using the userId and
						// userToken set in onCreate before the task started.
						map.put(i,
								obj.getString("title")
										+ "_"
										+ obj.getString("url")
										+ "&uid=" + userId + "&token="+userToken);
					}
				}
			} catch (HttpComm.NoNetException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both caught exceptions fall through to this return, so the result is never null.
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<Integer, String> result) {
			maps = result;
			// An empty map builds no tabs and shows the network error toast instead.
			if (maps.size() > 0) {
				if (BookFreeActivity.this != null) {
					initTabs();
					InitViewPager();
				}
			} else {
				ViewUtils.toastLong(BookFreeActivity.this,
						getResources().getString(R.string.network_err));
			}
		}
	}
}
