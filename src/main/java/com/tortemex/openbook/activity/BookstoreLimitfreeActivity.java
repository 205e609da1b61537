/*
 * Shows the free-today and discounted book lists in one refreshable list. A pull to refresh goes
 * through a refresh handler built with the session id. The bean loader, registered here for
 * BookLImitData, answers through loadComplete or loadFail, which either fill the adapter or switch
 * to the retry state. Tapping an item maps the row's section label to a key, which is passed with
 * the book id to the detail screen. Back navigation always returns to the bookshelf. The listener
 * added in onCreate is removed in onDestroy, so the two calls must stay paired.
 */
package com.tortemex.openbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.datas.BookLImitData;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.NetworkState;
import com.tortemex.openbook.util.UserSession;
import com.tortemex.openbook.widget.BookStoreList;
import com.tortemex.openbook.widget.StateSwitcher;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.ThumbnailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookstoreLimitfreeActivity extends IfengOpenBaseActivity implements
		OnClickListener, OnItemClickListener, PageLoader<Object>, LoadListener {

	@InjectView(id = R.id.book_list)
	BookStoreList bookList;
	@InjectView(id = R.id.state_wrapper)
	StateSwitcher stateSwitcher;

	TextView titleView;
	TextView emptyView;


	ImageView backButton;
	ImageView searchButton;
	BeanLoader dataLoader;
	ThumbnailLoader discountLoader;
	ThumbnailLoader freeLoader;
	private int selectedIndex = -1;
	Map<String, List<Bookstore>> booksByCategory;
	Bookstore selectedBook;

	/**
	 * Shared by the list binding in onCreate and the page notification in loadComplete; getPager
	 * creates it on first use.
	 */
	protected PageManager<Object> pageManager;
	public NetworkState networkChecker;
	private BookstoreAdapter bookAdapter;
	UserSession userSession;
	DownloadHelper downloadHelper;
	public boolean dataLoaded = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_limitfree);
		dataLoader = getApp().getBeanLoader();

		discountLoader = getApp().getThumbnailLoader();
		freeLoader = getApp().getThumbnailLoader();

		// Registered before the refresh starts, so the first load result can reach loadComplete.
		dataLoader.addListener(this, BookLImitData.class);
		userSession = getApp().getUserSession();
		String sessionId = userSession.getSessionId();

		bookList.setOnItemClickListener(this);
		bookList.bindPageManager(getPager());
		LimitfreeRefreshHandler refreshHandler = new LimitfreeRefreshHandler(
				this, sessionId);
		bookList.setOnRefreshListener(refreshHandler);
		bookList.startRefresh();
		initViews();

		networkChecker = new NetworkState(this);
		if (!networkChecker.isActiveNetworkConnected()) {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		}
		// If wiring the retry button throws, the stack trace is printed and onCreate still
		// completes.
		try {
			stateSwitcher.showContent();
			stateSwitcher.findViewById(R.id.btn_retry).setOnClickListener(
					new LimitfreeRetryListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.imageView1);
		emptyView = (TextView) findViewById(R.id.v2_isactivity);

		titleView.setText("特价区");

		backButton = (ImageView) findViewById(R.id.v3_bookstore_back);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.v3_search_btn);
		searchButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addListener call from onCreate, so the loader no longer calls back into this
		// activity.
		dataLoader.removeListener(this, BookLImitData.class);
		dataLoader = null;
		discountLoader = null;
		freeLoader = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always replaces this screen with the bookshelf instead of returning to the previous
		// activity; other keys keep their default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, BookShelfActivity_v5.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> result) {
		getDefaultProgressDialog().dismiss();
		final BookLImitData data = (BookLImitData) result.getResult();
		// Both lists pass through nonNullList, so a null list counts as empty. For example, zero
		// free books and three discounted ones still shows the list.
		if (nonNullList(data.getDiscountbooks()).size() != 0 || nonNullList(data.getFreebooks()).size()!= 0) {
			emptyView.setVisibility(View.GONE);
			showBooks(data);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

		// The pager, the refresh indicator and the state switcher are reset whether or not any
		// books came back.
		getPager().notifyPageLoad(256, 0, 0, data);
		bookList.onRefreshComplete();
		stateSwitcher.showContent();

	}

	private void showBooks(BookLImitData data) {
		getDefaultProgressDialog().dismiss();
		// Key order sets section order: free-today first, then discount.
		ArrayList<String> categoryKeys = new ArrayList<String>();
		categoryKeys.add("今日限免");
		categoryKeys.add("限时打折");

		booksByCategory = new HashMap<String, List<Bookstore>>();
		booksByCategory.put("今日限免", nonNullList(data.getFreebooks()));
		booksByCategory.put("限时打折", nonNullList(data.getDiscountbooks()));

		// The adapter gets discountLoader for the thumbnails of both sections.
		bookAdapter = new BookstoreAdapter(this, discountLoader,
				categoryKeys, booksByCategory, true);
		bookList.setAdapter(bookAdapter);
		bookList.notifyAdapterSet();
		getApp().cacheLimitData(data);

		// One DownloadHelper lives across reloads. Later loads only point it at the new adapter,
		// so its notifications reach the list actually shown.
		if (downloadHelper == null) {
			downloadHelper = new DownloadHelper(this, bookAdapter);
		} else {
			downloadHelper.setNotifier(bookAdapter);
		}
	}

	/**
	 * Returns an empty list for null, so callers can call size() and build the adapter without
	 * null checks.
	 */
	private List<Bookstore> nonNullList(List<Bookstore> list) {
		if (list == null) {
			return new ArrayList<Bookstore>();
		}
		return list;
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> result) {
		getDefaultProgressDialog().dismiss();
		showMessage("载入失败");
		// Swaps the content for the retry view, whose button is wired in onCreate.
		stateSwitcher.showRetry();
	}

	/**
	 * Maps the section label returned by the adapter to the key passed to the detail screen; any
	 * other label gives an empty string.
	 */
	private String categoryKey(String key) {
		if ("今日限免".equals(key)) {
			return "book_boutique";
		} else if ("限时打折".equals(key)) {
			return "book_hotselled";
		} else {
			return "";
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before indexing the adapter, and only shifted
		// indexes above zero open a book. For example, position 3 reads adapter item 2.
		int index1 = position - 1;
		if (index1 > 0) {
			Bookstore book = (Bookstore) bookAdapter.getItem(index1);
			String cat = bookAdapter.getItemCategory(index1);
			String keyString = categoryKey(cat);
			BookInforActivity.start(BookstoreLimitfreeActivity.this,book.getId(),  keyString);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v3_search_btn:
			this.startActivity(BookSearchKeyActivity.class);
			// Both buttons register this activity with ActivitysManager rather than finishing it.
			ActivitysManager.addActivity(BookstoreLimitfreeActivity.this);
			break;
		case R.id.v3_bookstore_back:
			startActivity(BookShelfActivity_v5.class);
			ActivitysManager.addActivity(BookstoreLimitfreeActivity.this);
			break;
		}
	}

	@Override
	public boolean loadPage(int pageIndex, int pageSize) {
		return false;
	}

	@Override
	public PageManager<Object> getPager() {
		// Lazy creation keeps one pager per activity, with the page size fixed at 15.
		if (pageManager == null) {
			pageManager = new PageManager<Object>(this, 15);
		}
		return pageManager;
	}

}
