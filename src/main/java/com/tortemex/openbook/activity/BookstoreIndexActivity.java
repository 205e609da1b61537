/*
 * Bookstore home screen: a ListView with a recommendation flipper as its header and two sections,
 * featured books and featured albums. onResume checks the local store table. If the table is
 * empty, it goes through request(), which uses the app's cached index data or starts network
 * loads. Otherwise it first renders the stored rows and then refreshes both sections from the
 * network. BookDataLoadTask and AlbumDataLoadTask fill the shared loadAllDatas in the background
 * and call render when they finish. Once every task flag is true, render dismisses the progress
 * dialog and shows either the retry view or the normal list.
 */
package com.tortemex.openbook.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortemex.openbook.IfengOpenApp;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookRecommendAdapter;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.datas.BookstoreIndexDatas;
import com.tortemex.openbook.db.StoreDaoImpl;
import com.tortemex.openbook.entity.BookRecommend;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.handler.BookstoreIndexJsonTokener;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.widget.RecommendFlipper;
import com.tortemex.openbook.widget.StateSwitcher;
import com.jaltavia.annotation.InjectView;
import com.renmevik.loader.ThumbnailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书店主界面，UI线程
 */
public class BookstoreIndexActivity extends IfengOpenBaseActivity implements
		BookstoreAdapter.OnMoreClickedListener,AdapterView.OnItemClickListener {

	@InjectView(id = R.id.state_wrapper)
	StateSwitcher stateSwitcher;// 网络异常处理
	BookstoreAdapter adapter;
	RecommendFlipper flipper;
	public ListView booksView;
	public ImageView bookshelfView;// 书架按钮
	public ThumbnailLoader loader;
	boolean destroyed, isFirst, isUpdate;
	public BookstoreIndexDatas indexCacheDatas;// indexCacheDatas:首页数据
	public ArrayList<String> categories;
	public BookstoreIndexJsonTokener tokener; // 网络数据解析类
	public BookstoreIndexDatas loadAllDatas;// 数据库或网络加载的数据
	DownloadHelper helper;
	BookstoreIndexDatas mDatas = new BookstoreIndexDatas();// mDatas:网络数据
	BookDataLoadTask booksTask;
	AlbumDataLoadTask albumTask;
	ProgressDialog dialog;
	/**
	 * magazineTaskFinished starts true and is not reassigned here, so only the book and album
	 * flags gate render's completion checks.
	 */
	boolean albumTaskFinished = false, magazineTaskFinished = true, booksTaskFinished = false;// 网络：画报，杂志，书取得结果后为true
	public IfengOpenApp app;
	StoreDaoImpl storedaoimpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_main);
		booksView = (ListView) findViewById(R.id.bookstore_index_book_list);// 根据listview的id获取此控件
		bookshelfView = (ImageView) findViewById(R.id.bookshelf_btn);

		flipper = new RecommendFlipper(this);// 实例化recommendflipper
		booksView.addHeaderView(flipper);// 在booksView中加入flipper；
		booksView.setOnItemClickListener(this);
		stateSwitcher.showNormal();
		app = (IfengOpenApp) getApplication();
		stateSwitcher.findViewById(R.id.btn_retry).setOnClickListener(
				retryHandler);
	}

	/**
	 * Retry reruns only the load whose section in mDatas is still null or empty, so a section that
	 * already arrived is not fetched again.
	 */
	View.OnClickListener retryHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getDefaultProgressDialog().show();
			if (mDatas != null) {// 请求结果不为空
				if (mDatas.getAlbums() == null
						|| mDatas.getAlbums().size() == 0) {
					albumTask = new AlbumDataLoadTask(me);
					albumTask.execute();
				}
				if (mDatas.getBooks() == null || mDatas.getBooks().size() == 0) {
					booksTask = new BookDataLoadTask(me);
					booksTask.execute();
				}

			}
		}
	};
	/**
	 * Message 100 is sent by onResume when the store table has no rows, and 200 when it has some.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				request();
				break;
			case 200:
				// Stored rows go through getListOrEmpty, so a type with no rows shows one
				// placeholder item instead of an empty section.
				ArrayList<Bookstore> sb = storedaoimpl.queryByType("book");
				loadAllDatas.setBooks(getListOrEmpty(sb, true));
				ArrayList<Bookstore> ab = storedaoimpl.queryByType("album");
				loadAllDatas.setAlbums(getListOrEmpty(ab, true));
				ArrayList<BookRecommend> br = storedaoimpl.queryRec();
				loadAllDatas.setBookRecommends(br);
				// Stored data appears at once while both network loads refresh it; each finished
				// book load also starts another album load.
				render(loadAllDatas, true);
				albumTask = new AlbumDataLoadTask(me);
				albumTask.execute();
				booksTask = new BookDataLoadTask(me);
				booksTask.execute();
				break;
			default:
				break;
			}
		}
	};

	private void request() {
		indexCacheDatas = app.getIndexDatas();
		// With no cached index data, only the book load starts here, and its completion chains the
		// album load.
		if (indexCacheDatas == null) {// indexCacheDatas首页缓存书籍信息
			booksTask = new BookDataLoadTask(me);
			booksTask.execute();
			getDefaultProgressDialog().show();
		} else {
			boolean loadFully = true;
			if (indexCacheDatas.getAlbums().size() == 0) {
				albumTask = new AlbumDataLoadTask(me);
				albumTask.execute();
				loadFully = false;
			}
			if (indexCacheDatas.getBooks().size() == 0) {
				booksTask = new BookDataLoadTask(me);
				booksTask.execute();
				loadFully = false;
			}
			if (loadFully == false) {
				getDefaultProgressDialog().show();
			}
			// Cached data is rendered immediately, even while missing sections are still loading.
			render(indexCacheDatas, true);
		}
	}

	public void init() {
		tokener = new BookstoreIndexJsonTokener(this);
		loader = ((IfengOpenApp) getApplication()).getThumbnailLoader();
		categories = new ArrayList<String>();
		categories.add("图书精选");
		categories.add("画报精选");
		loadAllDatas = new BookstoreIndexDatas();
	}

	/**
	 * The screen counts as valid only when both sections in mDatas have at least one item.
	 */
	boolean validDatas() {
		return mDatas.getAlbums().size() != 0
				&& mDatas.getBooks().size() != 0;
	}

	/**填装数据，配置相关adapter*/
	public void render(BookstoreIndexDatas indexDatas, Boolean isShowRecommend) {
		Map<String, List<Bookstore>> datas = new HashMap<String, List<Bookstore>>();
		// The destroyed flag stops a load that finishes after onDestroy from touching views or the
		// database.
		if (indexDatas != null && destroyed == false) {
			datas.put("图书精选",
					getListOrEmpty(indexDatas.getBooks(), false));
			datas.put("画报精选",
					getListOrEmpty(indexDatas.getAlbums(), false));
			if (isShowRecommend) {
				flipper.setAdapter(new BookRecommendAdapter(this,
						getIfengOpenApp().getHeadThumbnailLoader(), indexDatas
								.getBookRecommends(), "store_focus", true));//后一个 相当于pageId,
				// isFirst is true only when onResume found the store table empty, so
				// recommendations are saved only for that first fill.
				if (isFirst)
					storedaoimpl.addRec(indexDatas.getBookRecommends());
			}
			// Books and albums are written to the database once, after every load has finished on
			// a first fill. Clearing isFirst keeps later renders from adding them again.
			if (isFirst && booksTaskFinished && magazineTaskFinished && albumTaskFinished) {
				storedaoimpl.add(indexDatas.getBooks());
				storedaoimpl.add(indexDatas.getAlbums());
				isFirst = false;
			}
			adapter = new BookstoreAdapter(this, loader, categories, datas, true);
			booksView.setAdapter(adapter);
			adapter.setOnMoreClickedListener(this);
			// Only lists whose size is not 1 replace mDatas. A failed load yields a one-item
			// placeholder list, so the previous data is kept, while a 5-item result replaces it. A
			// genuine single-item list is kept out the same way.
			if (indexDatas.getAlbums().size() != 1)
				mDatas.setAlbums(indexDatas.getAlbums());
			if (indexDatas.getBooks().size() != 1) {
				mDatas.setBooks(indexDatas.getBooks());
				mDatas.setBookRecommends(indexDatas.getBookRecommends());
			}
			IfengOpenApp app = (IfengOpenApp) getApplication();
			// Stores mDatas as the app-wide index cache that request() reads on the next visit.
			app.setIndexDatas(mDatas);
			// The download helper is created once and then just re-pointed at each new adapter.
			if (helper == null) {
				helper = new DownloadHelper(this, adapter);  //第二个参数是DownloadNotifier
			} else {
				helper.setNotifier(adapter);
			}

			// The dialog is dismissed and the final state chosen only after every load flag is
			// true.
			if (booksTaskFinished && magazineTaskFinished && albumTaskFinished) {
				getDefaultProgressDialog().dismiss();
				if (!validDatas()) {
					stateSwitcher.showRetryView(); // 画报、图书都有数据才认为合法，否则显示重试
				} else
					stateSwitcher.showNormal();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader = null;
		flipper.destroy();
		// Checked by render so that late task callbacks become no-ops.
		destroyed = true;
	}

	/** 当列表为空时，在列表中填充一个标记为加载失败的占位元素*/
	private ArrayList<Bookstore> getListOrEmpty(ArrayList<Bookstore> book,
			Boolean loadFail) {
		if (book == null || book.size() == 0) {
			ArrayList<Bookstore> arrayList = new ArrayList<Bookstore>();
			Bookstore bookstore = new Bookstore();
			bookstore.setIsLoad(true);
			arrayList.add(bookstore);
			book = arrayList;
		}

		return book;
	}

	/**底部导航控件点击*/
	public void navAction(View view) {
		switch (view.getId()) {
		case R.id.bookshelf_btn://书架按钮
			/**弹出书架*/
			Intent intent = new Intent(this, BookShelfActivity.class);
			// Brings an existing shelf activity to the front where possible, instead of stacking a
			// new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.person_btn://用户按钮
			startActivity(LoginRegisterActivity.class);
			ActivitysManager.addActivity(this);
			break;
		default:
			break;
		}
	}
	/**更多按钮点击事件，进入到具体图书查询列表界面*/
	@Override
	public void onMoreClicked(View more, String category) {
		// Each category name must match the section labels used in init() and render().
		if ("图书精选".equals(category)) {
			Intent intent = new Intent(this,BookstoreDetailBaseActivity.class);
			startActivity(intent);
			ActivitysManager.addActivity(this);
		}
		if ("画报精选".equals(category)) {
			startActivity(AlbumListActivity.class);
			ActivitysManager.addActivity(this);
		}
	}
	
	/**单个列表项点击事件，进入到图书或画报详情页面*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is the flipper header, whose item is null, hence the null check. Placeholder
		// items have isLoad set, so they open nothing.
		Bookstore bookstore = (Bookstore) booksView.getAdapter().getItem(position);
		if (bookstore != null && "book".equals(bookstore.getBookType()) && !bookstore.isLoad) {
			BookInforActivity.start(this, bookstore.getId(), "store_recommend");
			ActivitysManager.addActivity(this);
		} else if (bookstore != null && "album".equals(bookstore.getBookType()) && !bookstore.isLoad) {
			AlbumInforActivity.start(this, bookstore.getId());
			ActivitysManager.addActivity(this);
		}
	}

	/**数据库无数据时从网络获取数据，否则先显示数据库中的书店信息*/
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds tokener, loader, categories and loadAllDatas on every resume, so each visit
		// starts from fresh load state.
		init();
		storedaoimpl = new StoreDaoImpl(me);

		ArrayList<Bookstore> sb = storedaoimpl.queryAll();
		if (sb == null || sb.size() < 1) {
			isFirst = true;
			mHandler.sendEmptyMessage(100);
		} else {
			mHandler.sendEmptyMessage(200);
		}
	}

	/**
	 * Reads the stored books and then the rows of type "albums", passing each list to compareList
	 * with a type code.
	 */
	class CompareThread extends Thread {

		@Override
		public void run() {
			// 比较数据库与网络数据是否相同
			ArrayList<Bookstore> sb = new ArrayList<Bookstore>();
			sb = storedaoimpl.queryByType("book");
			compareList(sb, 1);
			sb = storedaoimpl.queryByType("albums");
			compareList(sb, 2);
		}

	}

	/**
	 * Fetches the book data from the network. For type code 1, every stored book that the network
	 * list does not contain (by equals) is updated in the database with its own data. The fetched
	 * data is then rendered either way.
	 */
	public void compareList(ArrayList<Bookstore> sb, int i) {
		BookstoreIndexDatas loadBook = tokener.getBookDatas(getIfengOpenApp()
				.getAccountHelper().getSessionId());
		if (i == 1) {
			ArrayList<Bookstore> netBooks = loadBook.getBooks();
			for (Bookstore bt : sb) {
				if (!netBooks.contains(bt)) {
					storedaoimpl.update(bt.getId(), bt);
				} else
					Log.i("info", "数据相同不用修改");

			}
		}
		render(loadBook, true);

	}

	public class BookDataLoadTask extends
			AsyncTask<Integer, Integer, BookstoreIndexDatas> {

		public Context context;

		public BookDataLoadTask(Context context) {
			this.context = context;
			// Clearing the flag on construction keeps render from treating the screen as complete
			// while this load runs.
			booksTaskFinished = false;
		}

		@Override
		protected BookstoreIndexDatas doInBackground(Integer... params) {
			BookstoreIndexDatas loadBookDatas = tokener
					.getBookDatas(getIfengOpenApp().getAccountHelper()
							.getSessionId());
			ArrayList<Bookstore> books = loadBookDatas.getBooks();
			// Writes into the shared loadAllDatas and returns that same object, so book and album
			// results accumulate in one instance.
			loadAllDatas.setBookRecommends(loadBookDatas.getBookRecommends());
			loadAllDatas.setBooks(getListOrEmpty(books, true));
			return loadAllDatas;
		}

		@Override
		protected void onPostExecute(BookstoreIndexDatas result) {
			// The flag is set before render, so render's completion check sees this load as done.
			booksTaskFinished = true;
			render(result, true);
			// A finished book load always chains an album load.
			albumTask = new AlbumDataLoadTask(me);
			albumTask.execute();
		}

	}

	public class AlbumDataLoadTask extends
			AsyncTask<Integer, Integer, BookstoreIndexDatas> {

		public Context context;

		public AlbumDataLoadTask(Context context) {
			this.context = context;
			// Cleared on construction for the same reason as the book flag.
			albumTaskFinished = false;
		}

		@Override
		protected BookstoreIndexDatas doInBackground(Integer... params) {
			ArrayList<Bookstore> album = tokener.getAlbumDatas();
			loadAllDatas.setAlbums(getListOrEmpty(album, true));
			return loadAllDatas;
		}

		@Override
		protected void onPostExecute(BookstoreIndexDatas result) {
			albumTaskFinished = true;
			// Rendered with false so the recommendation flipper is not rebuilt, since this task
			// sets no recommendations.
			render(result, false);
		}
	}

}
