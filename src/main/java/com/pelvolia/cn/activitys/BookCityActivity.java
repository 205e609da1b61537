/*
 * Shows the store screen as a row of radio-button tabs above a ViewPager whose pages are WebViews.
 * onCreate reads the signed-in account's id and session token, then starts LoadCityTabsTask, which
 * fetches the tab list in the background. If the request returns null or throws before its entries
 * are read, the task falls back to six built-in entries. onPostExecute stores the entries, builds
 * one tab and one WebView per entry and installs the adapter; tab ids, pager positions and the
 * keys of maps, webViewCache and hasLoad all share the same index 0..n-1. Checking a tab moves the
 * pager, and selecting a page checks its tab and calls load(), which fetches a tab's page only
 * while its hasLoad flag is false.
 */
package com.pelvolia.cn.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

public class BookCityActivity extends BaseActivity {
	public static final String TAG = BookCityActivity.class.getSimpleName();
	public static boolean isCache=false;
	private ViewPager mPager;
	private RadioGroup mTabs;
	/**
	 * WebView for each tab, keyed by the tab's index; InitViewPager fills it, and the adapter and
	 * load() read it.
	 */
	private Map<Integer,WebView> webViewCache;
	/**
	 * Per-tab flag indexed by tab id, true once the tab's page has been requested or has finished
	 * loading; a receive error sets it back to false so the next load() requests the page again.
	 */
	private List<Boolean> hasLoad;
	private ImageView bookcity_gobooksf;
	private ImageView bookcity_gosearch;
	private ImageView bookcity_gocenter;
	/**
	 * Maps a tab index to a "title_url" string: the text before the first underscore is the tab
	 * label and everything after it is the address.
	 */
	private HashMap<Integer, String> maps;
	private Account user;
	private String userId;
	private String userToken;
	public static boolean hasExit=false;
	@Override
	protected void initUI() {
		network_unvaliable_layout = (RelativeLayout) findViewById(R.id.network_unvaliable);
		mPager = (ViewPager) findViewById(R.id.vPager);
		mTabs=(RadioGroup) findViewById(R.id.book_city_tabs);
		bookcity_gobooksf=(ImageView) findViewById(R.id.bookcity_gobooksf);
		bookcity_gosearch=(ImageView) findViewById(R.id.bookcity_gosearch);
		bookcity_gocenter=(ImageView) findViewById(R.id.bookcity_gocenter);
		bookcity_nonetview=(RelativeLayout) findViewById(R.id.bookcity_nonetview);
		bookcity_nonet=(ImageView) findViewById(R.id.bookcity_nonet);
		// Tapping the no-network image retries load() and hides that overlay whatever the result;
		// load() shows the network-unavailable layout again if the device is still offline.
		bookcity_nonet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				load();
				bookcity_nonetview.setVisibility(View.GONE);
			}
		});
		bookcity_gobooksf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constants.isShowMenu=false;
				Constants.isprocessSlid=true;
				BookShelfFragment.openBy(BookCityActivity.this);
				overridePendingTransition(R.anim.left_enteranim,
						R.anim.left_outanim);
			}
		});
		bookcity_gosearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(BookCityActivity.this,BookCitySearch.class);
				startActivity(it);
				overridePendingTransition(R.anim.right_enteranim,
						            R.anim.right_outanim);
			}
		});
		bookcity_gocenter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(BookCityActivity.this,UserCenterPullDemo.class);
				startActivity(it);
				overridePendingTransition(R.anim.left_enteranim,
			            R.anim.left_outanim);
			}
		});
	   findViewById(R.id.btn_retry).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			load();
		
		}
	});
		
	}
	
	private WebView mWebView;
	private RelativeLayout network_unvaliable_layout;
	private RelativeLayout bookcity_nonetview;
	private ImageView bookcity_nonet;
	
	/**
	 * Returns the WebView of the tab most recently passed through load() while online, or null
	 * before that has happened.
	 */
	public WebView getmWebView(){
		return mWebView;
	}
	private void initTabs(){
		// A new flag list is created each time the tabs are built, with one false entry per map
		// entry, so every page loads on its first view.
		hasLoad=new ArrayList<Boolean>();
		for(int i=0;i<maps.size();i++){
			RadioButton inflate = (RadioButton) LayoutInflater.from(this).inflate(R.layout.book_city_tab, null);
			// For an entry "A_u" the label is "A"; the address part is ignored here and read later
			// by load().
			inflate.setText(maps.get(i).split("_")[0].trim());
			// The button id is the tab index, which onCheckedChanged passes to setCurrentItem and
			// load() uses to index webViewCache, hasLoad and maps.
			inflate.setId(i);
			hasLoad.add(false);
			// The first tab starts checked, so the first load() after InitViewPager fetches page
			// 0.
			if(i==0){
				inflate.setChecked(true);
			}
			
			// Zero width with weight 1 splits the group's width equally among the tabs.
			RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight=1;
			lp.gravity=Gravity.CENTER;
			mTabs.addView(inflate,lp);
			
		}
		// Registered after the loop, so checking tab 0 above does not move the pager; later
		// checks, including mTabs.check from onPageSelected, pass the tab index straight to
		// setCurrentItem.
		mTabs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				DebugUtils.dlog(TAG, "checkedId = "+checkedId);
				mPager.setCurrentItem(checkedId);
			}
		});
		
		
	}
	
	/**
	 * Each tab gets its own WebView and its own JavaScript bridge, which page scripts reach under
	 * the name "qiyue".
	 */
	private WebView initWebView() {
		WebView bookWebView = new WebView(this);
		JavaScript js = JavaScript.newInstance(this, bookWebView);
		bookWebView.addJavascriptInterface(js, "qiyue");
		// Both callbacks update the flag of whichever tab is checked when they fire; an error also
		// shows the network-unavailable layout and clears that flag so the next load() requests
		// the page again.
		bookWebView.setonReceiveErrorCallBack(new DataCallBack() {
			
			@Override
			public void callBack(Object e) {
				network_unvaliable_layout.setVisibility(View.VISIBLE);
				hasLoad.set(mTabs.getCheckedRadioButtonId(), false);
			}

			@Override
			public void loadFinish() {
				hasLoad.set(mTabs.getCheckedRadioButtonId(), true);
			}
		});
		return bookWebView;
	}
	protected Timer timer;
	
	/***
	 * 数据加载方法
	 */
	class LoadCityTabsTask extends AsyncTask<Object, Object, HashMap<Integer, String>>{

		@Override
		protected HashMap<Integer, String> doInBackground(Object... params) {
			// Starts with six built-in tabs; these are returned unchanged when the request yields
			// null or throws before the clear below.
			HashMap<Integer, String> cacheMaps = new HashMap<Integer, String>();
			cacheMaps.put(0, "今日推荐_http://api.novel.example/web/store.php?a=index&i_type=1&ct=android&srcid=pelvolia&v=1&pt=client");
			cacheMaps.put(1, "男生_http://api.novel.example/web/store.php?a=index&i_type=2&ct=android&srcid=pelvolia&v=1&pt=client");
			cacheMaps.put(2, "女生_http://api.novel.example/web/store.php?a=index&i_type=3&ct=android&srcid=pelvolia&v=1&pt=client");
			cacheMaps.put(3, "出版_http://api.novel.example/web/store.php?a=index&i_type=4&ct=android&srcid=pelvolia&v=1&pt=client");
			cacheMaps.put(4, "热评_http://api.novel.example/web/store.php?a=shuping&s_type=2&ct=android&srcid=pelvolia&v=1&pt=client");
			cacheMaps.put(5, "分类_http://api.novel.example/web/store.php?a=cat&ct=android&srcid=pelvolia&v=1&pt=client");
		
			try {
				// NoNetException and JSONException are caught below and fall through to returning
				// the map as it stands.
				JSONArray arr=HttpImpl.requestBookCityBar(BookCityActivity.this);
				if(arr!=null){
					runOnUiThread(new Runnable() {     // a view is changed on the UI thread only
						@Override
						public void run() {
							bookcity_nonetview.setVisibility(View.GONE);
						}
					});
					DebugUtils.dlog(TAG, arr.toString(4));
					// The built-in entries are dropped only once a response exists, so an empty
					// array leaves an empty map, and onPostExecute then shows the network error
					// toast instead of tabs.
					cacheMaps.clear();
					// If a JSONException is thrown partway through this loop, the entries already
					// put are what gets returned.
					for(int i=0;i<arr.length();i++){
						JSONObject jo=arr.getJSONObject(i);
						// Each entry is "title_url" with the user id and token appended: title
						// "A", url "u", id "7" and token "t" give "A_u&uid=7&token=t". With no
						// account, both appended values are empty.
						cacheMaps.put(i, jo.getString("title") + "_" + jo.getString("url") + "&uid=" + userId + "&token=" + userToken);
					}
					
					return cacheMaps;
				}
			}catch (HttpComm.NoNetException e) {
				e.printStackTrace();
			}catch(JSONException e){
				e.printStackTrace();
			}
			return cacheMaps;
		}

		@Override
		protected void onPostExecute(HashMap<Integer, String> result) {
			// Runs on the UI thread. The tabs are built before the pager because the load() at the
			// end of InitViewPager reads the checked tab and hasLoad.
			maps = result;
			if(maps.size() > 0 && BookCityActivity.this != null){
				initTabs();
				InitViewPager();
			} else {
				ViewUtils.toastLong(BookCityActivity.this, BookCityActivity.this.getResources().getString(R.string.network_err));
			}
		}
		
	}

	/**
	 * Serves the cached WebViews as pages; each page's key object is the WebView itself, which is
	 * why isViewFromObject can compare by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		// The pager calls this when a page leaves its kept range; the WebView is removed from the
		// pager but stays in webViewCache, so instantiateItem adds the same object back later.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(webViewCache.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// The page count equals the number of cached WebViews, which is the number of tab
			// entries.
			return webViewCache.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(webViewCache.get(position), 0);
			return webViewCache.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		// Returns no state, so the pager restores nothing from this adapter.
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	};

	/**
	 * 初始化ViewPager的数据和监听器
	 */
	private void InitViewPager() {
		// One WebView per entry, each created by initWebView so that it carries the error and
		// finish callbacks.
		webViewCache = new HashMap<Integer, WebView>();
		for(int i=0;i<maps.size();i++){
			WebView bw = initWebView();
			webViewCache.put(i, bw);
		}
		// The adapter reads webViewCache, so the cache is filled before setAdapter.
		mPager.setAdapter(pagerAdapter);
		MyOnPageChangeListener listener = new MyOnPageChangeListener();
		mPager.setOnPageChangeListener(listener);
		// Loads the page of the checked tab, which is tab 0 on the first run.
		load();
	}

	



	/**
	 * Keeps the tab, the page and the indicator animation in step when the user swipes.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
	

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Checking the tab fires onCheckedChanged, which calls setCurrentItem with the page
			// that is already current; load() then fetches that page only if it is not yet loaded.
			mTabs.check(arg0);
			load();
			
			
			// Builds a horizontal move from the previous page's offset (currIndex) to the new
			// page's offset, with page 0 at 0. On a 1080-pixel screen pages 1 to 6 sit at 135,
			// 675, 810, 945, 1080 and 1620, so going from page 2 to page 4 translates from 675 to
			// 945.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					trans = new TranslateAnimation(mWidth_one, 0, 0, 0);
					// 从1 移动到 0 。就返回来。
				}
				if (currIndex == 2) {
					trans = new TranslateAnimation(mWidth2_two, 0, 0, 0);
				}
				if(currIndex==3){
					trans=new TranslateAnimation(mWidth3_three, 0, 0, 0);
				}
				if(currIndex==4){
					trans=new TranslateAnimation(mWidth4_four, 0, 0, 0);
				}
				if(currIndex==5){
					trans=new TranslateAnimation(mWidth5_five, 0, 0, 0);
				}
				if(mWidth6_six==6){
					trans=new TranslateAnimation(mWidth6_six, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					trans = new TranslateAnimation(0, mWidth_one, 0, 0);
				}
				if (currIndex == 1 && trans == null) {
					// 首次进入时从 0 移动到 1
					trans = new TranslateAnimation(0, mWidth_one, 0, 0);
				}
				if (currIndex == 2) {
					// 当前是 2 来到 1
					trans = new TranslateAnimation(mWidth2_two, mWidth_one, 0, 0);
				}
				if(currIndex==3){
					trans=new TranslateAnimation(mWidth3_three, mWidth_one, 0, 0);
				}
				if(currIndex==4){
					trans=new TranslateAnimation(mWidth4_four, mWidth_one, 0, 0);

				}
				if(currIndex==5){
					trans=new TranslateAnimation(mWidth5_five, mWidth_one, 0, 0);

				}
				if(mWidth6_six==6){
					trans=new TranslateAnimation(mWidth6_six, mWidth_one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					trans = new TranslateAnimation(0, mWidth2_two, 0, 0);
				}
				if (currIndex == 1) {
					// 当前是 1的 状态
					trans = new TranslateAnimation(mWidth_one, mWidth2_two, 0, 0);
				}
				if(currIndex==3){
					trans=new TranslateAnimation(mWidth3_three, mWidth2_two, 0, 0);
				}
				if(currIndex==4){
					trans=new TranslateAnimation(mWidth4_four, mWidth2_two, 0, 0);

				}
				
				if(currIndex==5){
					trans=new TranslateAnimation(mWidth5_five, mWidth2_two, 0, 0);

				}
				if(mWidth6_six==6){
					trans=new TranslateAnimation(mWidth6_six, mWidth2_two, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0) {
					trans = new TranslateAnimation(0, mWidth3_three, 0, 0);
				}
				if (currIndex == 1) {
					// 当前是 1的 状态
					trans = new TranslateAnimation(mWidth_one, mWidth3_three, 0, 0);
				}
				if (currIndex == 2) {
					// 当前是2 的状态
					trans = new TranslateAnimation(mWidth2_two, mWidth3_three, 0, 0);
				}
				
				if(currIndex==4){
					trans=new TranslateAnimation(mWidth4_four, mWidth3_three, 0, 0);

				}
				if(currIndex==5){
					trans=new TranslateAnimation(mWidth5_five, mWidth3_three, 0, 0);

				}
				if(mWidth6_six==6){
					trans=new TranslateAnimation(mWidth6_six, mWidth3_three, 0, 0);
				}
				break;
			case 4:
				if (currIndex == 0) {
					trans = new TranslateAnimation(0, mWidth4_four, 0, 0);
				}
				if (currIndex == 1) {
					trans = new TranslateAnimation(mWidth_one, mWidth4_four, 0, 0);
				}
				if (currIndex == 2) {
					trans = new TranslateAnimation(mWidth2_two, mWidth4_four, 0, 0);
				}
				if (currIndex == 3) {
					// 当前是3的状态
					trans = new TranslateAnimation(mWidth3_three, mWidth4_four, 0, 0);
				}
				
				if(currIndex==5){
					trans=new TranslateAnimation(mWidth5_five, mWidth4_four, 0, 0);

				}
				if(mWidth6_six==6){
					trans=new TranslateAnimation(mWidth6_six, mWidth4_four, 0, 0);
				}
				break;
			case 5:
				if (currIndex == 0) {
					trans = new TranslateAnimation(0, mWidth5_five, 0, 0);
				}
				if (currIndex == 1) {
					trans = new TranslateAnimation(mWidth_one, mWidth5_five, 0, 0);
				}
				if (currIndex == 2) {
					trans = new TranslateAnimation(mWidth2_two, mWidth5_five, 0, 0);
				}
				if (currIndex == 3) {
					trans = new TranslateAnimation(mWidth3_three, mWidth5_five, 0, 0);
				}
				if (currIndex == 4) {
					trans = new TranslateAnimation(mWidth4_four, mWidth5_five, 0, 0);
				}
				
				if(mWidth6_six==6){
					trans=new TranslateAnimation(mWidth6_six, mWidth5_five, 0, 0);
				}
				break;
			case 6:
				if (currIndex == 0) {
					trans = new TranslateAnimation(0, mWidth6_six, 0, 0);
				}
				if (currIndex == 1) {
					trans = new TranslateAnimation(mWidth_one, mWidth6_six, 0, 0);
				}
				if (currIndex == 2) {
					trans = new TranslateAnimation(mWidth2_two, mWidth6_six, 0, 0);
				}
				if (currIndex == 3) {
					trans = new TranslateAnimation(mWidth3_three, mWidth6_six, 0, 0);
				}
				if (currIndex == 4) {
					trans = new TranslateAnimation(mWidth4_four, mWidth6_six, 0, 0);
				}
				if (currIndex == 5) {
					trans = new TranslateAnimation(mWidth5_five, mWidth6_six, 0, 0);
				}
				
				break;
			
			default:
				break;
			}
			// 当前的就是现在的状态
			currIndex = arg0;//position
			// The animation lasts 300 ms and, with fillAfter, keeps its end position once it
			// finishes; currIndex has already been updated, so the next selection starts from this
			// page.
			trans.setDuration(300);
			trans.setFillAfter(true);
		}

	}

	/****
	 * 当前所在位置
	 */
	private int currIndex = 1;
	/**
	 * Indicator offsets in pixels, set in onCreate as multiples of one eighth of the screen width.
	 */
	private int mWidth_one;
	private int mWidth2_two;
	private int mWidth3_three;
	private int mWidth4_four;
	private int mWidth5_five;
	private int mWidth6_six;
	/**
	 * The most recently built indicator animation; it is replaced on every page selection.
	 */
	public TranslateAnimation trans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.book_city_layout);
		super.onCreate(savedInstanceState);
		user = BookApp.getUserBean();
		CloseActivity.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Integer division truncates, so a width not divisible by 8 loses up to 7 pixels per unit;
		// a 1080-pixel display gives exactly 135.
		mWidth_one = dm.widthPixels / 8;
		mWidth2_two=mWidth_one*5;
		mWidth3_three=mWidth_one*6;
		mWidth4_four=mWidth_one*7;
		mWidth5_five=mWidth_one*8;
		mWidth6_six=mWidth_one*12;
		// The account is read again into a local that shadows the field; a null account skips the
		// first-visit record and leaves both the id and the token empty.
		Account user = BookApp.getUserBean();
		if(user != null){
			isFirstGoCity(user.getU_id());
		}
		
		if(user != null){
			userId = user.getU_id();
			userToken = user.getSessionId_beiwo();
		} else {
			userId = "";
			userToken = "";
		}
		// started once userId and userToken are set: the task puts them in the tabs' addresses
		new LoadCityTabsTask().execute();
	}
	
	
	/**
	 * Records a per-user flag in the "user_everytask" preferences, keyed "user_task_gocity" plus
	 * the user id, and sets it to true on the first visit; later visits find it true and write
	 * nothing.
	 */
	private void isFirstGoCity(String uid){
		SharedPreferences sp = getSharedPreferences("user_everytask", MODE_PRIVATE);
		boolean flag = sp.getBoolean("user_task_gocity"+uid, false);
		if(!flag){
			sp.edit().putBoolean("user_task_gocity"+uid, true).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests a collection; the runtime may ignore it.
		System.gc();
	}

	

	
	/***
	 * 重写返回上一个网页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the current tab's page history; the activity's default handling
		// runs only when there is no WebView yet or the WebView has no history.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 刷新网页
	 */
	public void load() {
		// Expects InitViewPager to have run, because the online branch reads webViewCache, hasLoad
		// and maps for the checked tab.
		if (NetType.TYPE_NONE==NetUtils.checkNet()) {
			// Offline, the pager stays hidden behind the network-unavailable layout until a retry
			// finds a connection.
			network_unvaliable_layout.setVisibility(View.VISIBLE);
			mPager.setVisibility(View.GONE);
			Toast.makeText(this, "网络异常，请检查", Toast.LENGTH_SHORT).show();
		} else {
			network_unvaliable_layout.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			int id = mTabs.getCheckedRadioButtonId();
			mWebView=webViewCache.get(id);
			// A page is requested once, and switching back to a loaded tab shows what it already
			// holds; the flag is set at once, and the error callback clears it again.
			if(!hasLoad.get(id)){
				// The address is everything after the first underscore, so "A_u&uid=7" yields
				// "u&uid=7".
				String url = maps.get(id).substring(maps.get(id).indexOf("_")+1);
				mWebView.loadUrl(url);
				hasLoad.set(id, true);
			}
			
		}

	}
}
