/*
 * Lists the books of one category page by page, with a recommendation flipper as the list header.
 * onCreate registers this activity with the app's BeanLoader for BookListDetailDatas results, then
 * binds the list to a PageManager with page size 15. The pager calls loadPage, which rewrites the
 * page and total query parameters of the base URL and starts a load. The loader answers through
 * loadComplete or loadFail, and both hand the outcome back to the pager. loadNo and pageSum carry
 * the requested page and the last known total between these calls, and onDestroy removes the
 * listener before it drops the loader.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookRecommendAdapter;
import com.tortemex.openbook.adapter.BooksAdapter;
import com.tortemex.openbook.datas.BookListDetailDatas;
import com.tortemex.openbook.datas.BookstoreDetailDatas;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.UrlUtils;
import com.tortemex.openbook.widget.BookStoreList;
import com.tortemex.openbook.widget.RecommendFlipper;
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

public class OrginalsListActivity extends IfengOpenBaseActivity implements OnClickListener, LoadListener,
		OnItemClickListener, PageLoader<Object> {
	protected ImageView backImageView;
	protected ImageView booksheImageView;
	protected ImageView personImageView;
	protected TextView titleImageView;
	/**
	 * Application-wide loader, set in onCreate and nulled in onDestroy; loadPage depends on it
	 * being set.
	 */
	BeanLoader loader;
	@InjectView(id = R.id.book_list)
	BookStoreList bookList;
	@InjectView(id = R.id.title_bar)
	RelativeLayout titleType;
	BooksAdapter booksAdapter;

	private RecommendFlipper flipper;

	PageManager<Object> pageManager;

	/**
	 * Base request; loadPage replaces only its page and total parameters and keeps the rest.
	 */
	String url = "http://mobile.books.example/RC/book/category.htm?page=1&total=0&type=374";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_detail_layout);
		initView();
		loader = getIfengOpenApp().getBeanLoader();
		loader.addListener(this, BookListDetailDatas.class);

		flipper = new RecommendFlipper(this);
		BookstoreDetailDatas indexDatas = getIfengOpenApp().getBookIndexDatas();
		// Recommendation pictures are set only when the app already holds index data; otherwise
		// the flipper is added as a header with no adapter.
		if (indexDatas != null) {
			flipper.setAdapter(new BookRecommendAdapter(this, getIfengOpenApp()
					.getThumbnailLoader(), indexDatas.getBookRecommendPics(), "store_focus", false));
		}
		booksAdapter = new BooksAdapter(new ArrayList<Bookstore>(), getIfengOpenApp().getThumbnailLoader(), true);
		bookList.addHeaderView(flipper);
		bookList.setOnItemClickListener(this);
		bookList.setAdapter(booksAdapter);
		// The listener is registered above before the list is bound to the pager, so any page
		// requested from here on has a receiver for its result.
		bookList.bindPageManager(getPager());
		// Built for its effect on booksAdapter; the instance is not kept.
		new DownloadHelper(this, booksAdapter);
	}

	/**
	 * Creates the pager lazily with page size 15, the same size loadComplete uses when building
	 * page content.
	 */
	public PageManager<Object> getPager() {
		if (pageManager == null)
			pageManager = new PageManager<Object>(this, 15);
		return pageManager;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count the header flipper. With one header, position 3 becomes item 2, and
		// a tap on the header gives -1 and is ignored.
		position -= bookList.getHeaderViewsCount();
		if (position >= 0 && position < booksAdapter.getCount()) {
			Bookstore s = (Bookstore) booksAdapter.getItem(position);
			BookInforActivity.start(this, s.getId(), "cat_original");
			ActivitysManager.addActivity(this);
		}
	}

	public void initView() {
		titleType.setVisibility(View.GONE);

	}

	/**
	 * Page of the load in flight. Both callbacks report against it, so one page load at a time is
	 * assumed.
	 */
	int loadNo;
	/**
	 * Total from the last successful load, sent back as the total parameter; 0 until the first
	 * result.
	 */
	int pageSum;

	@Override
	public boolean loadPage(int pageNo, int pageSize) {
		// Saved before the asynchronous load starts so the callback can tag its result with this
		// page.
		loadNo = pageNo;
		HashMap<String, String> queries = UrlUtils.getQueries(url);
		queries.put("page", pageNo + "");
		queries.put("total", pageSum + "");
		String myUrl = UrlUtils.setQueries(url, queries);
		loader.startLoading(new LoadContext<String, Context, Object>(myUrl, this), BookListDetailDatas.class);
		// Returns false; the page arrives later through loadComplete.
		return false;
	}

	public void loadComplete(LoadContext<?, ?, ?> context) {
		BookListDetailDatas datas = (BookListDetailDatas) context.getResult();
		List<Bookstore> listData = Bookstore.cast(datas.getRanked());

		SimpleLoadContent<List<Bookstore>> content = new SimpleLoadContent<List<Bookstore>>(loadNo, 15,
				datas.getTotal(), listData);
		// Kept for the total parameter of the next request.
		pageSum = datas.getTotal();
		getPager().notifyPageLoad(256, loadNo, datas.getTotal(), content);
	}

	protected void onDestroy() {
		super.onDestroy();
		loader.removeListener(this, BookListDetailDatas.class);
		loader = null;
		flipper.destroy();
	}

	public void loadFail(LoadContext<?, ?, ?> context) {
		showMessage("载入失败");
		// Reports to the pager with the current page, the last known total and no content.
		getPager().notifyPageLoad(4096, loadNo, pageSum, null);
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the view by reference with one field, so only those exact views
		// trigger it; back finishes without registering with ActivitysManager.
		if (v == booksheImageView) {
			Intent intent = new Intent(this, BookShelfActivity.class);
			startActivity(intent);
			ActivitysManager.addActivity(this);
		}
		if (v == backImageView) {
			finish();
		}
		if (v == personImageView) {

			startActivity(LoginRegisterActivity.class);
			ActivitysManager.addActivity(this);
		}
	}
}
