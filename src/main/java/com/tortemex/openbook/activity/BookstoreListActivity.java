/*
 * Shows a paged list of books fetched from the URL passed in the launching Intent, with the type
 * extra as its title. A PageManager drives the paging. When it asks for a page, loadPage rewrites
 * the URL's page and total query parameters and starts a BeanLoader request. loadComplete or
 * loadFail then reports the outcome to the pager, which feeds the BookStoreList bound to it.
 * Tapping a book opens BookInforActivity and passes the from extra along.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BooksAdapter;
import com.tortemex.openbook.datas.BookListDetailDatas;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.UrlUtils;
import com.tortemex.openbook.widget.BookStoreList;
import com.jaltavia.annotation.InjectExtras;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二级页面图书列表
 * 
 */
public class BookstoreListActivity extends IfengOpenBaseActivity implements LoadListener, PageLoader<Object>, AdapterView.OnItemClickListener {

	/**
	 * Shared loader taken from the application; this activity listens for BookListDetailDatas
	 * results on it from onCreate until onDestroy.
	 */
	BeanLoader loader;

	/**
	 * Total reported by the last successful response; it is 0 until one arrives and is sent as the
	 * total query parameter of later requests.
	 */
	int pageSum;

	/**
	 * Page number of the latest request, set in loadPage and read by both load callbacks to tell
	 * the pager which page finished.
	 */
	int loadNo;

	BooksAdapter booksAdapter;

	@InjectView(id = R.id.book_list)
	BookStoreList bookList;

	@InjectExtras(name = EXTRA_URL)
	String url;

	@InjectExtras(name = EXTRA_TYPE)
	String type;

	@InjectExtras(name = EXTRA_FROM)
	String from;

	@InjectView(id = R.id.title_top)
	TextView titleType;
	public static final String EXTRA_URL = "com.tortemex.openbook.url";

	public static final String EXTRA_TYPE = "com.tortemex.openbook.type";

	public static final String EXTRA_FROM = "com.tortemex.openbook.from";

	PageManager<Object> pageManager;

	/**
	 * The three strings become extras that the InjectExtras fields read back; the from extra is
	 * written with the same key literal as EXTRA_FROM.
	 */
	public static void start(Context context, String url, String type,String from) {
		Intent intent = new Intent(context, BookstoreListActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra("com.tortemex.openbook.from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_detail_layout);
		intView();
		loader = getIfengOpenApp().getBeanLoader();
		loader.addListener(this, BookListDetailDatas.class);
		booksAdapter = new BooksAdapter(new ArrayList<Bookstore>(), getIfengOpenApp().getThumbnailLoader(), true);
		bookList.setOnItemClickListener(this);
		bookList.setAdapter(booksAdapter);
		// The pager is bound after the adapter is set so the list can request pages through
		// getPager; the DownloadHelper receives the adapter but is not kept in a field.
		bookList.bindPageManager(getPager());
		new DownloadHelper(BookstoreListActivity.this, booksAdapter);
	}

	public void intView() {
		titleType.setText(type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering before dropping the reference stops the shared loader from calling back
		// into this destroyed activity.
		loader.removeListener(this, BookListDetailDatas.class);
		loader = null;
	}

	@Override
	public PageManager<Object> getPager() {
		// Created lazily so onCreate, loadPage and both callbacks share one PageManager with a
		// page size of 15.
		if (pageManager == null) {
			pageManager = new PageManager<Object>(this, 15);
		}
		return pageManager;
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		BookListDetailDatas datas = (BookListDetailDatas) context.getResult();
		// The ranked entries become this page's items, and the page size of 15 here matches the
		// PageManager's.
		List<Bookstore> listData = Bookstore.cast(datas.getRanked());
		SimpleLoadContent<List<Bookstore>> content = new SimpleLoadContent<List<Bookstore>>(loadNo, 15, datas.getTotal(),
				listData);
		pageSum = datas.getTotal();
		getPager().notifyPageLoad(256, loadNo, datas.getTotal(), content);
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		showMessage("载入失败");
		// After the message, the pager is told that page loadNo ended with a total of 0 and no
		// content.
		getPager().notifyPageLoad(4096, loadNo, 0, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions at or beyond the adapter's item count.
		if (position < booksAdapter.getCount()) {
			Bookstore selected = (Bookstore) booksAdapter.getItem(position);
			BookInforActivity.start(this, selected.getId(), from);
			ActivitysManager.addActivity(BookstoreListActivity.this);

		}
	}

	@Override
	public boolean loadPage(int page, int pageSize) {
		loadNo = page;
		// Existing query parameters are kept and only page and total are overwritten. For example,
		// a category URL with page=1&total=0 asking for page 3 after a total of 40 becomes
		// page=3&total=40.
		HashMap<String, String> queries = UrlUtils.getQueries(url);
		queries.put("page", page + "");
		queries.put("total", pageSum + "");
		String myUrl = UrlUtils.setQueries(url, queries);
		loader.startLoading(new LoadContext<String, Context, Object>(myUrl, this), BookListDetailDatas.class);
		// The items arrive later through loadComplete or loadFail, not from this call.
		return false;
	}

	/**
	 * The bookshelf button opens BookShelfActivity and registers this activity with
	 * ActivitysManager; the back button finishes; other ids do nothing.
	 */
	public void navAction(View view) {
		switch (view.getId()) {
		case R.id.bookshelf_btn:
			startActivity(new Intent(BookstoreListActivity.this, BookShelfActivity.class));
			ActivitysManager.addActivity(BookstoreListActivity.this);
			break;
		case R.id.back_chinese_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
