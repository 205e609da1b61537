/*
 * Runs the search entry screen, which shows hot keywords, the recent search history and a list of
 * recommended books, and sends the typed keyword on to SearchActivity. The history is kept in
 * private SharedPreferences as one comma-joined string of at most five entries, and refreshHistory
 * both updates and re-reads it. Hot keywords come from an AsyncTask request that only starts while
 * a network is connected. Recommended books come from the app-wide cache when present, or else
 * from the shared BeanLoader, whose loadComplete callback fills the list and stores the result
 * back in that cache.
 */
package com.tortemex.openbook.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.HistoryAdapter;
import com.tortemex.openbook.adapter.KeywordAdapter;
import com.tortemex.openbook.adapter.BooksAdapter;
import com.tortemex.openbook.api.ApiServices;
import com.tortemex.openbook.datas.BookSearch_keyDatas;
import com.tortemex.openbook.datas.SearchRecommandDatas;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.NetworkState;
import com.tortemex.openbook.util.UserSession;
import com.tortemex.openbook.widget.SearchGridview;
import com.tortemex.openbook.widget.SearchListv5;
import com.jaltavia.annotation.InjectView;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.ThumbnailLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.service.RemoteLoader;

import java.util.ArrayList;
import java.util.List;

public class BookSearchKeyActivity extends IfengOpenBaseActivity implements
		View.OnClickListener, LoadListener {
	/** 历史记录Handler消息：刷新 / 清空 */
	private static final int MSG_REFRESH = 0;
	private static final int MSG_CLEAR = 1;
	/**
	 * Points at the running screen once onCreate has run; onDestroy clears it only when it still
	 * refers to the instance being destroyed, so a newer instance is kept.
	 */
	public static BookSearchKeyActivity instance = null;
	/**
	 * 热搜关键字
	 */
	List<String> keywords;
	/**
	 * Items for the history adapter: the stored entries in order, plus one trailing empty string
	 * when any exist.
	 */
	List<String> historyKeywords;
	SharedPreferences historyPrefs;
	private String[] historyArray;
	KeywordAdapter keywordAdapter;
	KeywordAdapter hotKeywordAdapter;
	HistoryAdapter historyAdapter;
	@InjectView(id = R.id.v3_hot_text)
	TextView hotText;// 热搜文字
	@InjectView(id = R.id.v3_search_cancel)
	TextView cancelText;// 取消
	@InjectView(id = R.id.v5_history_layout)
	RelativeLayout historyLayout;
	@InjectView(id = R.id.v3_btn_search)
	TextView searchButton;// 搜索键
	@InjectView(id = R.id.v3_text_search)
	EditText searchInput;
	@InjectView(id = R.id.v3_delete_text)
	ImageView deleteButton;// 清空输入
	@InjectView(id = R.id.banner_linear)
	LinearLayout bannerLayout;
	

	@InjectView(id = R.id.v5_hot_search)
	/** 热搜标签 */
	SearchGridview hotGrid;
	@InjectView(id = R.id.v5_history_search)
	SearchListv5 historyListView;
	/** 推荐图书 */
	@InjectView(id = R.id.v5_booklist_search)
	SearchListv5 bookListView;
	@InjectView(id = R.id.img_del)
	LinearLayout clearHistoryLayout;// 清空历史记录

	BooksAdapter recommendAdapter;

	DownloadHelper downloadHelper;// 推荐图书的每条都能点击下载

	BeanLoader dataLoader;
	ThumbnailLoader bookLoader;
	ThumbnailLoader recommendLoader;
	public NetworkState networkHelper;
	public SearchRecommandDatas recommendDatas;
	private UserSession userSession;
	/**
	 * Fetches and parses the hot keyword data; it is called only from KeywordsTask on its
	 * background thread.
	 */
	RemoteLoader<BookSearch_keyDatas> keywordService = new RemoteLoader<BookSearch_keyDatas>(
			ApiServices.getKeywordsParser());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_search_layout);
		// Must be opened before refreshHistory, which reads and writes the "history" key here.
		historyPrefs = getSharedPreferences("history_strs", Context.MODE_PRIVATE);
		// 设置删除按钮的状态
		searchInput.addTextChangedListener(new SearchTextWatcher());
		initViews();
		userSession = getApp().getUserSession();

		// History is shown at once, with an empty input, so this call only reads what is already
		// stored.
		instance = this;
		// 启动页面后，默认显示历史记录
		refreshHistory();

		networkHelper = new NetworkState(this);
		// 获取热度搜索Tags
		if (networkHelper.isActiveNetworkConnected()) {
			new KeywordsTask().execute();
		} else {
			hotText.setVisibility(View.GONE);
			Toast.makeText(this.getApplicationContext(), "网络出错",
					Toast.LENGTH_SHORT).show();
		}

		// 获取推荐图书
		dataLoader = getApp().getBeanLoader();
		recommendLoader = getApp().getThumbnailLoader();
		recommendDatas = new SearchRecommandDatas();
		dataLoader.addListener(this, SearchRecommandDatas.class);
		// A cached result from an earlier visit skips both the request and the progress dialog.
		if (getApp().getRecommendDatas() != null) {
			showRecommendBooks(getApp().getRecommendDatas());
		} else {
			getDefaultProgressDialog().show();
			dataLoader.startLoading(new LoadContext<String, Context, Object>(
					"http://mobile.book.example/RC/book/commendbooks.htm?tid=57",
					this), SearchRecommandDatas.class);
		}
	}

	/**
	 * 初始化Views组件状态
	 */
	@SuppressLint("NewApi")
	void initViews() {
		// Sets the starting state that SearchTextWatcher keeps afterwards: empty input shows
		// cancel only, and any text shows search and delete instead.
		if (searchInput.getText().toString().isEmpty()) {
			deleteButton.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
		} else {
			searchButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.GONE);
		}
		cancelText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearHistoryLayout.setOnClickListener(this);

		searchInput.setOnKeyListener(new SearchKeyListener(this));
		hotGrid.setOnItemClickListener(new HotKeywordClickListener(this));
	}

	/**
	 * Wraps the books in a new adapter, sizes the list to its content, and points the single
	 * DownloadHelper at whichever adapter is current.
	 */
	private void showRecommendBooks(SearchRecommandDatas sd) {
		if (sd == null)
			return;
		List<Bookstore> books = Bookstore.cast(sd.getCommend()
				.getBooks());
		recommendAdapter = new BooksAdapter(books, recommendLoader, true);
		bookListView.setAdapter(recommendAdapter);
		ListViewUtils.fitHeight(bookListView);
		if (downloadHelper == null) {
			downloadHelper = new DownloadHelper(this, recommendAdapter);
		} else {
			downloadHelper.setNotifier(recommendAdapter);
		}
	}

	/**
	 * refreshHistory has to run before finish, because it reads the keyword from the input field
	 * to record it.
	 */
	public void openSearchPage() {
		// 获取当前搜索关键字
		Bundle bundle = new Bundle();
		bundle.putString("search_book", searchInput.getText()
				.toString());
		// 更新搜索记录
		refreshHistory();
		Intent intent = new Intent();
		intent.setClass(BookSearchKeyActivity.this, SearchActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/** 添加搜索记录 */
	@SuppressLint("NewApi")
	final void refreshHistory() {
		// Trimmed, so input made only of spaces is never stored, while the raw text is what goes
		// to SearchActivity.
		String content = searchInput.getText().toString().trim();
		if (historyKeywords == null)
			historyKeywords = new ArrayList<String>();
		historyKeywords.clear();
		String prefsStr = historyPrefs.getString("history", "");
		// Visibility follows the string as it was read before this call adds anything to it.
		if (!prefsStr.isEmpty()) {
			historyLayout.setVisibility(View.VISIBLE);
			clearHistoryLayout.setVisibility(View.VISIBLE);
		} else {
			clearHistoryLayout.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
		}
		// The new keyword is stored only when it is not empty and does not already match an entry
		// exactly.
		if (!prefsStr.isEmpty() && content != null && !content.isEmpty()) {
			String[] historyArray = prefsStr.split(",");
			// 无重复字符串，则直接添加
			boolean isRepeat = false;
			for (String str : historyArray) {
				if (str.equals(content))
					isRepeat = true;
			}
			if (!isRepeat) {
				// Example: stored "a,b,c,d,e" and new "f" give "f,a,b,c,d", so the newest entry
				// moves to the front and the oldest is dropped.
				if (historyArray.length == 5) {
					// 已满5组时，新内容放在最前，只保留前4组旧记录
					for (int i = 0; i < 4; i++) {
						content += "," + historyArray[i];
					}
					historyPrefs.edit().putString("history", content).commit();
				} else {
					// 未超过则直接添加
					StringBuilder sb = new StringBuilder(prefsStr);
					// With fewer than five entries the new one goes at the end, so "a,b" plus "x"
					// gives "a,b,x".
					sb.append("," + content);
					historyPrefs.edit().putString("history", sb.toString())
							.commit();
				}
			}
		} else if (content != null && !content.isEmpty()) {
			// 首次搜索添加
			historyPrefs.edit().putString("history", content).commit();
		}
		// Re-read from the preferences so the list matches what was just committed; empty pieces
		// from splitting are skipped.
		historyArray = historyPrefs.getString("history", "").split(",");
		for (String str : historyArray) {
			if (!str.isEmpty())
				historyKeywords.add(str);
		}
		// 添加一个空字符串给 清空历史记录的布局
		if (historyKeywords.size() > 0)
			historyKeywords.add(historyKeywords.size(), "");
		// The first call creates the adapter around historyKeywords; later calls change that same
		// list and ask the handler to redraw it.
		if (historyAdapter == null) {
			historyAdapter = new HistoryAdapter(
					BookSearchKeyActivity.this, historyKeywords);
			historyAdapter.setHandler(handler);
			historyListView.setAdapter(historyAdapter);
		} else {
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	/**
	 * Created as a field initializer, so it exists before onCreate calls refreshHistory.
	 */
	Handler handler = new SearchHistoryHandler(this);

	/** 物理键返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result =false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	private void exitPage() {
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v3_search_cancel: {
			exitPage();
			break;
		}
		case R.id.v3_btn_search: {
			// 跳转到搜索页面
			// 获取当前搜索关键字
			Bundle bundle = new Bundle();
			// Takes the same steps as openSearchPage: record the keyword, open SearchActivity,
			// then close this screen.
			bundle.putString("search_book", searchInput
					.getText().toString());
			// 更新搜索记录
			refreshHistory();
			Intent intent = new Intent();
			intent.setClass(BookSearchKeyActivity.this, SearchActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			exitPage();
			break;
		}
		case R.id.v3_delete_text: {
			// Clearing the text also fires SearchTextWatcher, which hides delete and search and
			// shows cancel again.
			searchInput.setText("");
			if (searchInput.getText().toString().isEmpty())
				deleteButton.setVisibility(View.GONE);
			break;
		}
		case R.id.img_del: {
			// The handler clears the history, and it is the same handler the history adapter was
			// given.
			handler.sendEmptyMessage(MSG_CLEAR);
			break;
		}
		default:
			break;
		}
	}

	public class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				// 搜索按钮
				searchButton.setVisibility(View.VISIBLE);

				deleteButton.setVisibility(View.VISIBLE);
				cancelText.setVisibility(View.GONE);

			} else {
				deleteButton.setVisibility(View.GONE);
				cancelText.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// Detaches from the shared loader so a load that finishes later does not call back into
		// this destroyed screen.
		dataLoader.removeListener(this, SearchRecommandDatas.class);
		if (instance == this)
			instance = null;

		dataLoader = null;
		recommendLoader = null;
		recommendAdapter = null;
	}

	private class KeywordsTask extends
			AsyncTask<String, Integer, BookSearch_keyDatas> {

		@Override
		protected BookSearch_keyDatas doInBackground(String... params) {
			return requestKeywords(params);
		}

		@Override
		protected void onPostExecute(BookSearch_keyDatas result) {
			showKeywords(result);
		}

		/** 返回服务端请求搜索Tags数据 */
		protected BookSearch_keyDatas requestKeywords(String... params) {
			// The request carries the publish id and the current session id as query parameters.
			String url = "http://mobile.book.example/RC/book/keywords.htm?c="
					+ Statistics.publishid + "&sessionId=" + userSession.getSessionId();
			return keywordService.fetch(url);
		}

		/** 加载结果显示 */
		protected void showKeywords(BookSearch_keyDatas result) {

			if (result != null) {

				String[] tempKeywords = result.getKeywords();
				// Builds a new list on each result, so the grid gets a new adapter and does not
				// reuse the old one.
				keywords = new ArrayList<String>();
				for (int i = 0; i < tempKeywords.length; i++) {
					keywords.add(tempKeywords[i]);
				}

				if (keywords != null) {
					hotKeywordAdapter = new KeywordAdapter(
							BookSearchKeyActivity.this, keywords);
					hotGrid.setAdapter(hotKeywordAdapter);
				} else {
					System.out.println("wrong_searchkey");
				}
			}
			// The dialog is dismissed here only when recommended books are already shown;
			// loadComplete and loadFail dismiss it otherwise.
			if (recommendAdapter != null)
				getDefaultProgressDialog().dismiss();
		}

	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> task) {
		SearchRecommandDatas sd = (SearchRecommandDatas) task.getResult();
		showRecommendBooks(sd);
		// Caches the result in the app so the next visit skips the request; a null result is
		// cached as well.
		getApp().setRecommendDatas(sd);
		getDefaultProgressDialog().dismiss();
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> task) {
		getDefaultProgressDialog().dismiss();
		showMessage("加载失败");
	}

}
