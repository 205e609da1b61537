/*
 * Shows the bookstore front page: a recommendation flipper as the list header, above one list
 * grouped into three categories. Data comes from the application cache when present. Otherwise one
 * BeanLoader request runs, and loadComplete passes its result to render, which stores it back into
 * the cache so later instances skip the request. A progress dialog covers the first load, and on
 * failure the StateSwitcher shows a retry view whose button repeats the request. Tapping an item
 * opens BookInforActivity with a source tag derived from that item's category.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookRecommendAdapter;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.datas.BookstoreDetailDatas;
import com.tortemex.openbook.db.StoreDaoImpl;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.LoadDialogDao;
import com.tortemex.openbook.util.NetworkState;
import com.tortemex.openbook.widget.BookStoreList;
import com.tortemex.openbook.widget.RecommendFlipper;
import com.tortemex.openbook.widget.StateSwitcher;
import com.jaltavia.annotation.InjectView;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.ThumbnailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读书
 * 
 */
public class BookstoreMainActivity extends IfengOpenBaseActivity implements LoadListener, AdapterView.OnItemClickListener {

	/**
	 * Replaced by a new adapter on each render call.
	 */
	private BookstoreAdapter bookAdapter;

	BeanLoader loader;

	ThumbnailLoader thumbnailLoader;

	ThumbnailLoader headThumbnailLoader;

	@InjectView(id = R.id.book_list)
	BookStoreList bookList;

	@InjectView(id = R.id.state_wrapper)
	StateSwitcher stateSwitcher; // 用于显示 加载状态

	boolean isfirst;
	private RecommendFlipper flipper;
	boolean isShowRecommend;
	private LoadDialogDao dialog;

	/**
	 * Created on the first render; later renders only hand it the new adapter, so one helper lasts
	 * for the whole activity.
	 */
	DownloadHelper helper;
	StoreDaoImpl storedaoimpl;

	public NetworkState networkState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_layout);
		loader = getIfengOpenApp().getBeanLoader();
		thumbnailLoader = getIfengOpenApp().getThumbnailLoader();
		headThumbnailLoader = getIfengOpenApp().getHeadThumbnailLoader();
		loader.addListener(this, BookstoreDetailDatas.class);
		flipper = new RecommendFlipper(this);
		bookList.addHeaderView(flipper);
		bookList.setOnItemClickListener(this);
		// The dialog is built with getParent(), the activity that embeds this one, not with this
		// activity.
		dialog = new LoadDialogDao(this.getParent(), "请稍等...");
		networkState = new NetworkState(this);

		// With no connection, only a toast is shown; the cache check and load below still run.
		if (!networkState.isActiveNetworkConnected()) {

			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		}

		// Cached data renders at once and no request is made.
		if (getIfengOpenApp().getBookIndexDatas() != null) {
			dialog.hide();
			render(getIfengOpenApp().getBookIndexDatas());
		} else {

			dialog.show();

			loader.startLoading(new LoadContext<String, Context, Object>("http://mobile.book.tortemex.com/RC/book/books.htm?boutique=YES&hotSelled=YES&handPicked=YES", BookstoreMainActivity.this), BookstoreDetailDatas.class);
		}

		// Any exception while preparing the state view or the retry button is printed and does not
		// stop onCreate.
		try {
			stateSwitcher.showNormal();
			stateSwitcher.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry repeats the initial request with the same URL and result type.
					loader.startLoading(new LoadContext<String, Context, Object>("http://mobile.book.tortemex.com/RC/book/books.htm?boutique=YES&hotSelled=YES&handPicked=YES", me), BookstoreDetailDatas.class);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.removeListener(this, BookstoreDetailDatas.class);
		loader = null;
		thumbnailLoader = null;
		headThumbnailLoader = null;
		flipper.destroy();
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		dialog.hide();
		BookstoreDetailDatas datas = (BookstoreDetailDatas) context.getResult();
		render(datas);
		stateSwitcher.showNormal();

	}

	private void render(BookstoreDetailDatas datas) {
		dialog.hide();
		// The book_focus adapter is always set first. When isShowRecommend is true, a store_focus
		// adapter replaces it, and when isfirst is also true the pictures are saved through
		// storedaoimpl.
		flipper.setAdapter(new BookRecommendAdapter(BookstoreMainActivity.this, headThumbnailLoader, datas.getBookRecommendPics(), "book_focus", false));

		if (isShowRecommend) {
			flipper.setAdapter(new BookRecommendAdapter(BookstoreMainActivity.this, getIfengOpenApp().getHeadThumbnailLoader(), datas.getBookRecommendPics(), "store_focus", true));
			if (isfirst) {
				storedaoimpl.addRec(datas.getBookRecommendPics());
			}
		}

		// The same three labels are the keys of bookDatas and are matched again in map(), so
		// renaming one means changing all of those places.
		final ArrayList<String> categories = new ArrayList<String>();
		categories.add("精品上架");
		categories.add("热销图书");
		categories.add("编辑推荐");

		Map<String, List<Bookstore>> bookDatas = new HashMap<String, List<Bookstore>>();
		// getListOrEmpty gives every category a list, possibly empty, even when the response has
		// null.
		bookDatas.put("精品上架", getListOrEmpty(datas.getBookBestList()));
		bookDatas.put("热销图书", getListOrEmpty(datas.bookHotList));
		bookDatas.put("编辑推荐", getListOrEmpty(datas.getBookRecommendList()));
		bookAdapter = new BookstoreAdapter(BookstoreMainActivity.this, thumbnailLoader, categories, bookDatas, false);
		bookList.setAdapter(bookAdapter);
		bookList.removeFooter();
		// Caching the data lets a later onCreate render without a request.
		getIfengOpenApp().setBookIndexDatas(datas);
		if (helper == null) {
			helper = new DownloadHelper(BookstoreMainActivity.this, bookAdapter);
		} else {
			helper.setNotifier(bookAdapter);
		}
	}

	/**
	 * Returns the given list itself when it is non-null, not a copy.
	 */
	private List<Bookstore> getListOrEmpty(List<Bookstore> list) {
		return list == null ? new ArrayList<Bookstore>() : list;
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		dialog.hide();
		showMessage("载入失败");
		stateSwitcher.showRetryView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
		// List position 0 is the flipper header, so 1 is subtracted to get the adapter index. Only
		// shifted values above 0 open a book, so list position 3 opens adapter item 2, while list
		// positions 0 and 1 do nothing.
		int position = listPosition - 1;
		if (position > 0) {
			Bookstore selected = (Bookstore) bookAdapter.getItem(position);
			BookInforActivity.start(this, selected.getId(), map(bookAdapter.getItemCategory(position)));
		}
	}

	/**
	 * Turns a category label into the source tag for BookInforActivity; an unknown or null label
	 * gives an empty string.
	 */
	private String map(String itemCategory) {
		if ("编辑推荐".equals(itemCategory)) {
			return "book_handpicked";
		} else if ("精品上架".equals(itemCategory)) {
			return "book_boutique";
		} else if ("热销图书".equals(itemCategory)) {
			return "book_hotselled";
		}
		return "";
	}

}
