/*
 * Runs the book search screen. On start it fetches hot search words over HTTP and lists them.
 * Tapping a hot word, pressing the keyboard search action or choosing a drop-down suggestion all
 * lead to searchBook. Each text change reuses one SearchTitleThread to fetch suggestions. Both
 * worker threads report back through the shared handler by message code, and the handler reads
 * their results from the thread objects and binds them to adapters. Touches outside the focused
 * EditText hide the keyboard.
 */
package com.pelvolia.cn.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.adapters.AutoAdapter;
import com.pelvolia.book.adapters.DefaultAdapter;
import com.pelvolia.book.adapters.SearchBookAdapter;
import com.pelvolia.book.beans.HotSearchBean;
import com.pelvolia.book.beans.searchBookbean;
import com.pelvolia.book.beans.searchTitlebean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.threads.SearchBookThread;
import com.pelvolia.book.threads.SearchTitleThread;
import com.pelvolia.cn.R;

import java.util.ArrayList;
import java.util.List;

public class BookCitySearch extends Activity implements View.OnClickListener {
	/** 返回 */
	private ImageView booksearch_back;
	/** 搜索输入框 */
	private AutoCompleteTextView booksearch_searchtext;
	/** 默认搜索列表 */
	private ListView booksearch_defaultlist;
	/** 搜索结果列表 */
	private ListView booksearch_searchlist;
	/** 默认热词视图 */
	private LinearLayout booksearch_defaultview;
	/** 没网络 */
	private ImageView search_nonet;

	/** 默认搜索的适配器 */
	private DefaultAdapter defadapter;
	/** 下拉提示标题控制线程 */
	private SearchTitleThread titlethread;
	/** 下拉标题适配器 */
	private AutoAdapter autotitle_adapter;
	/** 下拉提示标题列表 */
	private ArrayList<searchTitlebean.bodyItem> titleList;

	/** 显示结果适配器 */
	private SearchBookAdapter bookadapter;
	/** 搜索书籍线程 */
	private SearchBookThread bookthread;
	/** 搜索结果数据列表 */
	private ArrayList<searchBookbean.searchbook> searchbooklist;
	/** 热点数据列表 */
	private List<String> defaultlist;

	/** 搜索界面显示动画 */
	private Animation searchresult_in;

	/**
	 * Loads the slide-in animation that the result list plays each time a search returns; onCreate
	 * calls it once, after initUI.
	 */
	private void InitAnim() {
		searchresult_in = AnimationUtils.loadAnimation(BookCitySearch.this,
				R.anim.searchresult_in);
	}

	private void getDefaultList() {
		HttpUtils http = new HttpUtils();
		// Three-second timeout for the hot-word request; on failure the no-network image takes the
		// list's place.
		http.configTimeout(3000);
		http.send(HttpRequest.HttpMethod.GET, "http://appapi.novel.example/web/search.php?a=hot",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(BookCitySearch.this, "获取数据失败", Toast.LENGTH_SHORT)
								.show();
						search_nonet.setVisibility(View.VISIBLE);
						booksearch_defaultlist.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						HotSearchBean defaultsearchlist;
						// Malformed JSON is dropped silently, so the hot list stays empty and no
						// error view appears.
						try {
							defaultsearchlist = gson.fromJson(
									arg0.result, HotSearchBean.class);
						} catch (JsonSyntaxException e) {
							return;
						}
						// Only a ret of "200" is accepted; its body becomes defaultlist, which the
						// item click listener indexes by position.
						if (defaultsearchlist != null && "200".equals(defaultsearchlist.ret)) {
							defaultlist = defaultsearchlist.body;
							defadapter = new DefaultAdapter(BookCitySearch.this,
									defaultlist);
							booksearch_defaultlist.setAdapter(defadapter);
						}
					}
				});

		// Registered before the request finishes; the list has no rows to click until its adapter
		// is set, and by then defaultlist is filled.
		booksearch_defaultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String key = defaultlist.get(position);
				// Filling the box also fires onTextChanged, so a suggestion lookup starts
				// alongside the search.
				booksearch_searchtext.setText(key);
				if (!TextUtils.isEmpty(key)) {
					searchBook(key);
				}
			}
		});
	}

	/** 收起键盘 */
	private void hideSoftInput(IBinder windowToken) {
		// With no window token there is nothing to hide, so the call is skipped.
		if (windowToken != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Gives true only when the focused view is an EditText and the touch falls outside its window
	 * bounds. For a box at left 20, top 100, sized 300x60, a touch at (50,130) is inside and gives
	 * false, while (50,200) is below bottom 160 and gives true. The comparisons are strict, so a
	 * touch exactly on an edge counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && v instanceof EditText) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/** 下拉提示 */
	private void processAuto() {
		booksearch_searchtext
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// On the keyboard search action a non-blank entry is searched, then the
						// keyboard is hidden and focus cleared.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String key = booksearch_searchtext.getText()
									.toString();
							if (!TextUtils.isEmpty(key)) {
								searchBook(key);
								hideSoftInput(getCurrentFocus()
										.getWindowToken());
								booksearch_searchtext.clearFocus();
							}
						}
						// Returning false leaves the default editor action handling in place.
						return false;
					}
				});

		booksearch_searchtext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including setText calls. The first time it creates the
				// title thread, and after that it only swaps the key before starting another
				// lookup. Each lookup's result comes back as message 100.
				String key = booksearch_searchtext.getText().toString();
				if (titlethread == null) {
					titlethread = new SearchTitleThread(handler, key);
				} else {
					titlethread.setSearchkey(key);
				}
				titlethread.getAutoTitle();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 处理点击空余空间，收回键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked, so the keyboard hides once per gesture; super always runs,
		// so the touch still reaches its views.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	protected void initUI() {
		// Views must be found before getDefaultList and processAuto, which attach listeners to
		// them.
		booksearch_back = (ImageView) findViewById(R.id.booksearch_back);
		booksearch_searchtext = (AutoCompleteTextView) findViewById(R.id.booksearch_autotext);
		booksearch_defaultlist = (ListView) findViewById(R.id.booksearch_defaultlist);
		booksearch_searchlist = (ListView) findViewById(R.id.booksearch_searchlist);
		booksearch_defaultview = (LinearLayout) findViewById(R.id.booksearch_default);
		search_nonet = (ImageView) findViewById(R.id.booksearch_nonet);
		getDefaultList();
		processAuto();
		booksearch_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen with the left-side transition.
		if (v.getId() == booksearch_back.getId()) {
			BookCitySearch.this.finish();
			overridePendingTransition(R.anim.left_enteranim,
					R.anim.left_outanim);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcsearch_activity);
		// Paired with CloseActivity.remove in onDestroy.
		CloseActivity.add(this);
		initUI();
		InitAnim();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Suggestions are read from titlethread.resultList. Each time a new AutoAdapter is
			// built and given the handler, so picking an item can post message 333.
			case 100:
				// 下拉提示标题返回
				titleList = titlethread.resultList;
				autotitle_adapter = new AutoAdapter(BookCitySearch.this,
						handler, titleList);
				booksearch_searchtext.setAdapter(autotitle_adapter);
				autotitle_adapter.notifyDataSetChanged();
				break;
			// Hides the hot-word view and shows the results with the slide-in animation. The list
			// is read from bookthread and pushed into bookadapter, which searchBook created when
			// it started the thread.
			case 200:
				// 搜索结果返回
				booksearch_defaultview.setVisibility(View.GONE);
				booksearch_searchlist.setVisibility(View.VISIBLE);
				booksearch_searchlist.startAnimation(searchresult_in);
				searchbooklist = bookthread.getSearchlist();
				bookadapter.refresh(searchbooklist);
				booksearch_searchlist.setAdapter(bookadapter);
				break;
			// Shows a network hint.
			case 404:
				Toast.makeText(BookCitySearch.this, "请检查您的网络",
						Toast.LENGTH_SHORT).show();
				break;
			// Shows a no-results hint that points to the hot list.
			case 345:
				Toast.makeText(BookCitySearch.this, "没有你要找的内容，小编会继续完善相关书籍。查看热门搜索试试吧？",
						Toast.LENGTH_SHORT).show();
				break;
			// msg.obj carries the chosen suggestion as a String.
			case 333:
				// 选中下拉提示，开始搜索
				String key = (String) msg.obj;
				searchBook(key);
				hideSoftInput(getCurrentFocus().getWindowToken());
				// setText here also fires onTextChanged, so a new suggestion lookup starts after
				// the search.
				booksearch_searchtext.setText(key);
				booksearch_searchtext.clearFocus();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	/**
	 * Each non-blank key gets a new SearchBookThread that replaces the previous reference. The
	 * adapter is built with whatever searchbooklist currently holds (earlier results, or null
	 * before the first search) and is refreshed when message 200 arrives.
	 */
	protected void searchBook(String key) {
		if (!TextUtils.isEmpty(key)) {
			bookthread = new SearchBookThread(BookCitySearch.this, handler, key);
			bookthread.searchBook();
			bookadapter = new SearchBookAdapter(BookCitySearch.this, handler,
					searchbooklist);
		}
		// Recorded through MobclickAgent on every call, even when the key is blank and no search
		// starts.
		MobclickAgent.onEvent(BookCitySearch.this, "2010");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onResume report the screen's session to MobclickAgent as a pair.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
