/*
 * Shows the user's bookshelf and keeps it in step with the shelf database, with download
 * broadcasts and with remote recommendations. On first launch onCreate seeds the database from
 * BookShelfUtil. It then loads the shelf in the order given by OrderPreferences, binds it to a
 * BookShelfAdapter and registers two receivers that reload, insert or delete shelf items as
 * download and default-load broadcasts arrive. The static bookShelfDatas and bookShelfAdapter are
 * shared by the activity, the static receivers and refreshAdapter, so each path mutates the same
 * list and then asks the adapter to redraw. It also starts background loads for shelf
 * recommendations, the user's books, a recommendation banner and an upgrade check, and turns
 * horizontal flings into navigation.
 */
package com.tortemex.openbook.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.commons.device.DeviceUtil;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookShelfAdapter;
import com.tortemex.openbook.api.ApiServices;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.config.ProductConfig;
import com.tortemex.openbook.datas.BookShelfDatas;
import com.tortemex.openbook.datas.BookShelfRecommends;
import com.tortemex.openbook.datas.RecommendBookData;
import com.tortemex.openbook.db.BookShelfDbHelper;
import com.tortemex.openbook.entity.BookRecommend;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.BookShelfItem.ShelfType;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.entity.OnLineBook;
import com.tortemex.openbook.entity.OnLineBook.SyncProgress;
import com.tortemex.openbook.entity.ReadProgress;
import com.tortemex.openbook.entity.UpdateBook;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.update.SoftUpdate;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.CommonUtils;
import com.tortemex.openbook.util.LoadDialogDao;
import com.tortemex.openbook.util.NetworkState;
import com.tortemex.openbook.util.OrderPreferences;
import com.tortemex.openbook.util.UpdateHelper;
import com.tortemex.openbook.util.UserSession;
import com.tortemex.openbook.widget.BookShelfMenu;
import com.tortemex.openbook.widget.BookShelfView;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.lang.Files;
import com.jaltavia.loader.ImageLoader;
import com.jaltavia.loader.LoadContext;
import com.jaltavia.net.HttpManager;
import com.renmevik.loader.ContentLoader;
import com.renmevik.loader.LoadCallback;
import com.renmevik.loader.LoadTask;
import com.renmevik.loader.LoaderFactory;
import com.renmevik.loader.service.ImageDownloader;
import com.renmevik.loader.service.RemoteLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookShelfActivity_v5 extends IfengOpenBaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		BookShelfAdapter.OnItemActionListener, BookShelfMenu.OnMenuItemListener, LoadCallback {

	/**
	 * Fetches upgrade text off the UI thread and applies it on the UI thread, where a parsed
	 * strategy of 0 or 1 reveals the personal-center notice badge.
	 */
	class UpgradeCheckTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... args) {
			return fetchUpgradeInfo((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyUpgradeInfo((String) result);
		}

		/**
		 * The result starts as an empty string and stays empty when offline or when the request
		 * throws, and applyUpgradeInfo treats empty as nothing to do; publishProgress is called on
		 * every branch.
		 */
		protected String fetchUpgradeInfo(String... params) {
			String result = "";
			try {
				if (networkChecker.isActiveNetworkConnected()) {
					result = HttpManager.getHttpText(params[0]);
					this.publishProgress();
				} else {
					this.publishProgress();
				}
			} catch (Exception e) {
				this.publishProgress();
			}
			return result;
		}

		protected void applyUpgradeInfo(String result) {
			if(result == null || result.equals("")) return;
			Bundle updateBundle = SoftUpdate.parse2json(result);
			if (updateBundle == null) {
				return;
			} else {
				// The strategy is kept in a field because navAction later passes it to the
				// personal center and uses it to decide whether to hide the badge.
				updateStrategy = SoftUpdate.howUpdate(updateBundle,
						BookShelfActivity_v5.this);
				if (updateStrategy == 0 || updateStrategy == 1) {
					noticeLayout.setVisibility(View.VISIBLE);
					noticeText.setText("1");
				}
			}
		}
	}

	/**
	 * Static receiver that gets its adapter, storage, database helper and order preferences
	 * through the constructor. It handles the four download-related actions, and each branch that
	 * changes the shelf reloads it from the database in the current order.
	 */
	static class BookShelfDownloadReceiver extends BroadcastReceiver {

		BookShelfAdapter adapter;
		BookShelfDbHelper dbHelper;
		BookShelfUtil storage;
		OrderPreferences orderPreferences;

		public BookShelfDownloadReceiver(BookShelfAdapter adapter,
				BookShelfUtil storage, BookShelfDbHelper dbHelper,
				OrderPreferences orderPreferences) {
			this.adapter = adapter;
			this.storage = storage;
			this.dbHelper = dbHelper;
			this.orderPreferences = orderPreferences;
		}

		/**
		 * Registered in onCreate together with a broadcast permission, so only senders holding
		 * that permission reach onReceive.
		 */
		public static IntentFilter createIntentFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_NEW_DOWNLOAD);
			filter.addAction(ACTION_PUBLISH_PROGRESS);
			filter.addAction(ACTION_DOWNLOAD_DONE);
			filter.addAction(ACTION_SYNC_DONE);
			return filter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
			// Broadcasts without a book id are ignored. Every other broadcast must carry a type
			// extra that names a ShelfType constant, or valueOf throws.
			if (bookId == null) {
				return;
			}
			String shelfTypeString = intent.getStringExtra(EXTRA_BOOK_TYPE);
			ShelfType shelfType = ShelfType.valueOf(shelfTypeString);
			// New-download and sync-done broadcasts share one insert path. The item is added only
			// when no item with the same type and id is on the shelf yet, so a repeated broadcast
			// does not duplicate an entry.
			if (ACTION_NEW_DOWNLOAD.equals(action)
					|| ACTION_SYNC_DONE.equals(action)) {
				Statistics.addRecord("DC",
						"[type=" + shelfType + ",id=" + bookId + "]");
				BookShelfItem item = intent
						.getParcelableExtra(EXTRA_BOOK_ITEM);
				// Because action is one of the two constants here, only a new-download broadcast
				// resets the carried item's progress to 0; sync-done keeps it.
				if (ACTION_NEW_DOWNLOAD.endsWith(action))
					item.setProgress(0);
				BookShelfDatas datas = dbHelper.loadDatas(orderPreferences
						.getOrder());
				BookShelfItem existItem = datas.findItemById(shelfType, bookId);
				if (existItem == null) {
					datas.add(item);
					// The newly added book becomes the current read message at position 0, 0, both
					// in storage and in the database row written next.
					CurrentReadMessage message = new CurrentReadMessage(
							item.getId(), ShelfType.book, 0, 0);
					storage.setReadNumber(message);
					adapter.setItems(datas);
					storage.save(datas);
					dbHelper.insertItem(item);
					dbHelper.insertItemWithRead(item, message);
					// Under the load_order ordering, the list is refilled from the database in
					// place so the new item shows at the position the database gives it.
					if (orderPreferences.getOrder().equals(
							"com.tortemex.openbook.load_order")) {
						datas.clear();
						datas.addAll(dbHelper.loadDatas(orderPreferences
								.getOrder()));
						adapter.notifyDataSetChanged();
					}
					adapter.notifyDataSetChanged();
				}
			} else if (ACTION_PUBLISH_PROGRESS.equals(action)) {
				int progress = intent.getIntExtra(EXTRA_BOOK_PROGRESS, 0);
				adapter.updateProgress(progress, shelfType, bookId);
			} else if (ACTION_DOWNLOAD_DONE.equals(action)) {
				// A missing result extra counts as RESULT_FAILURE, so that broadcast falls into
				// the final cleanup branch.
				int result = intent.getIntExtra(EXTRA_DOWN_RESULT,
						RESULT_FAILURE);
				int position = intent.getIntExtra(EXTRA_BOOK_POSITION, 0);
				BookShelfDatas datas = dbHelper.loadDatas(orderPreferences
						.getOrder());
				BookShelfItem item = datas.findItemById(shelfType, bookId);
				// Read progress is refreshed only for plain book items. Any exception is just
				// printed, so the download result handling below still runs.
				if (item != null
						&& item.getShelfType() == BookShelfItem.ShelfType.book) {
					try {
						long down_length = intent.getLongExtra(
								EXTRA_DOWN_LENGTH, 0);
						updateReadProgress(item, down_length);
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}
				// On success the update flag is cleared in memory, in the update list and in the
				// database. The detail screen then opens for the book, its order is updated, the
				// adapter drops and redraws it, a completion toast shows and a broadcast with
				// action "2" is sent.
				if (item != null && result == RESULT_SUCCESS) {
					if (UpdateHelper.getUpdate(item.getId())) {
						item.setUpdate(false);
						removeUpdateBook(item);
						dbHelper.updateItem(item);
					}
					Statistics.addRecord("DSC",
							"[type=" + shelfType + ",id=" + bookId + "]");
					DetailActivity.start(context, item.getPath(),
							item.getFormat(), item.getHint(), item.getId());
					dbHelper.updateItemOrder(item);
					adapter.removeItem(shelfType, bookId);
					adapter.notifyDataSetChanged();
					Toast.makeText(context, item.getTitle() + "加载完成",
							Toast.LENGTH_SHORT).show();
					context.sendBroadcast(new Intent("2"));
				} else if (result == RESULT_REMOVE) {
					storage.removeItem(bookId);
					CurrentReadMessage oldMessage = storage.getReadNumber(
							null, null, true);
					if (oldMessage != null && bookId.equals(oldMessage.id)) {
						CurrentReadMessage message = new CurrentReadMessage(
								null, null, 0, 0);
						storage.setReadNumber(message);
						dbHelper.saveCurrentRead(message);
					}

					String path = item != null ? item.getPath() : null;
					if (path != null) {
						Log.d("BookShelfView", "remove " + path);
						Files.deleteDir(new File(path));
					}

					storage.removeItem(bookId);
					if (item != null) {
						dbHelper.deleteItem(item);
					}
					bookShelfDatas = dbHelper.loadDatas(orderPreferences
							.getOrder());
					adapter.setItems(bookShelfDatas);
				} else {
					context.sendBroadcast(new Intent("2"));
					if (item != null) {
						String path = item.getPath();
						if (path != null) {
							Files.deleteFile(new File(path + ".epub"));
						}
						if (path != null) {
							Log.d("BookShelfView", "remove " + path);
							Files.deleteDir(new File(path));
						}
						adapter.removeItem(shelfType, bookId);
					}
					storage.removeItem(bookId);
					dbHelper.deleteItemById(bookId);
					Toast.makeText(context, "获取内容失败", Toast.LENGTH_SHORT).show();
				}

				Log.d("DownloadReceiver", result == RESULT_SUCCESS ? "done ok "
						+ bookId : "done fail " + bookId);
			}
		}

		/**
		 * Finds the first synced entry whose id matches the item and builds a ReadProgress from
		 * that entry's chapter, global offset and offset, with the downloaded length as the third
		 * argument. If no entry matches, or loading throws IOException, the item keeps its old
		 * progress.
		 */
		private void updateReadProgress(BookShelfItem item, long globalOffset) {
			try {
				OnLineBook book = OnLineBook.load();
				for (OnLineBook.BookEntry bookEntry : book.getSyscBooks()) {
					if (item.getId().equals(bookEntry.getBookId())) {
						SyncProgress pg = bookEntry.getReadProgress();
						ReadProgress rp = new ReadProgress(pg.getChapter(),
								pg.getGlobalOffset(), globalOffset,
								pg.getOffset());
						item.setReadProgress(rp);
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static receiver for ACTION_LOAD_DEFAULT_DONE. It replaces the shared shelf list with a fresh
	 * database load and hands it to the adapter.
	 */
	static class DefaultLoadReceiver extends BroadcastReceiver {

		public DefaultLoadReceiver(BookShelfAdapter adapter,
				BookShelfUtil storage, BookShelfDbHelper dbHelper,
				OrderPreferences orderPreferences) {
			this.adapter = adapter;
			this.storage = storage;
			this.dbHelper = dbHelper;
			this.orderPreferences = orderPreferences;
		}

		BookShelfAdapter adapter;
		BookShelfDbHelper dbHelper;
		BookShelfUtil storage;
		OrderPreferences orderPreferences;
		public static IntentFilter createIntentFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_LOAD_DEFAULT_DONE);
			return filter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// lastLoadTime is set in onCreate. For example, a broadcast 3000 ms after startup is
			// not over 10000, so the redraw goes to DelayedRefreshThread instead of happening
			// immediately.
			bookShelfDatas = dbHelper.loadDatas(orderPreferences.getOrder());
			adapter.setItems(bookShelfDatas);
			// Shortly after startup the refresh is deferred to a background thread
			if( (System.currentTimeMillis() - lastLoadTime) > 10000 ){
				adapter.notifyDataSetChanged();
			}else{
				new DelayedRefreshThread(this).start();
			}
		}
	}

	/**
	 * Loads the recommendation banner data in the background. On the UI thread it shows the first
	 * recommendation's image and wires the banner and notice click listeners.
	 */
	class RecommendTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... args) {
			return fetchRecommends((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			showRecommends((RecommendBookData) result);
		}

		private RecommendTask() {
		}

		protected RecommendBookData fetchRecommends(String... params) {
			return recommendLoader.fetch(
					"http://mobile.reader.example/RC/book/commendfocs.htm?tid=58");
		}

		protected void showRecommends(RecommendBookData result) {

			// A null result or an empty recommendation array only logs, so the banner keeps no
			// click listeners. The default progress dialog is dismissed in both cases.
			if (result != null && result.getCommend().length > 0) {
				recommendList = new ArrayList<BookRecommend>();
				for (int i = 0; i < result.getCommend().length; i++) {
					recommendList.add(result.getCommend()[i]);
				}
				// The image view is tagged with the same URL passed to the loader for the first
				// recommendation.
				recommendImage
						.setTag(recommendList.get(0).getUrl());
				ImageLoader.getInstance()
						.startLoading(
								new LoadContext(
										recommendList.get(0).getUrl(),
										recommendImage, Bitmap.class,
										258));
				recommendImage.setOnClickListener(new RecommendImageClickListener(this));
				noticeView.setOnClickListener(new NoticeViewClickListener(this));
			} else {
				Log.i("info", "Error");
			}
			getDefaultProgressDialog().dismiss();
		}
	}

	/**
	 * Static so the static receivers, ShelfRefreshHandler and refreshAdapter can reach the live
	 * shelf. Each onCreate replaces both.
	 */
	static BookShelfAdapter bookShelfAdapter;
	private static BookShelfDatas bookShelfDatas;
	public static final String EXTRA_BOOK_ID = "extra.book.id";
	public static final String EXTRA_BOOK_POSITION = "extra.book.position";
	public static final String EXTRA_CHAPTER_ID = "extra.chapter.id";
	public static final String EXTRA_BOOK_TYPE = "extra.book.type";
	public static final String EXTRA_BOOK_PROGRESS = "extra.book.progres";
	public static final String EXTRA_DOWN_RESULT = "extra.book.down_result";
	public static final String EXTRA_DOWN_LENGTH = "extra.book.down_length";
	/**
	 * Result codes carried in EXTRA_DOWN_RESULT and read in BookShelfDownloadReceiver's
	 * download-done branch.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILURE = 2;
	public static final int RESULT_REMOVE = 3;

	public static final int REQUEST_SYNC = 83829;

	public static final String ACTION_NEW_DOWNLOAD = "action.com.ifeng.openbook.new_download";
	public static final String ACTION_PUBLISH_PROGRESS = "action.com.ifeng.openbook.publish_progress";
	public static final String ACTION_DOWNLOAD_DONE = "action.com.ifeng.openbook.download_done";
	public static final String ACTION_SYNC_DONE = "action.com.ifeng.openbook.sync_done";
	public static final String ACTION_LOAD_DEFAULT_DONE = "action.com.ifeng.openbook.load_default_done";

	public static final String EXTRA_BOOK_ITEM = "extra.book.item";
	/**
	 * Set when onCreate finishes loading the shelf, and compared by DefaultLoadReceiver to choose
	 * an immediate or a deferred redraw.
	 */
	private static Long lastLoadTime;
	ContentLoader bookshelfLoader;
	private ImageDownloader imageDownloader;
	private String sessionId;
	private String userKey;
	private UserSession userSession;
	private BookShelfMenu menu;
	public NetworkState networkChecker;

	@InjectView(id = R.id.person_btn)
	ImageView personButton;
	@InjectView(id = R.id.v5_bookstore_btn)
	TextView bookstoreButton;
	@InjectView(id = R.id.v5_search_btn)
	ImageView searchButton;
	@InjectView(id = R.id.bookshelf_cloud)
	ImageView cloudButton;
	@InjectView(id = R.id.person_notice_layout)
	LinearLayout noticeLayout;
	@InjectView(id = R.id.person_notice)
	TextView noticeText;
	@InjectView(id = R.id.bookshelf_view)
	BookShelfView shelfView;
	@InjectView(id = R.id.v5_recommand)
	ImageView recommendImage;
	@InjectView(id = R.id.v5_notice_view)
	LinearLayout noticeView;
	@InjectView(id = R.id.v5_tv)
	TextView noticeLink;

	LoaderFactory loaderFactory;

	BookShelfUtil storage;

	public RelativeLayout rootLayout;

	public static BookShelfItem.ShelfType defaultShelfType = null;

	Animation animation;

	List<BookRecommend> recommendList;
	BookShelfDownloadReceiver receiver;
	DefaultLoadReceiver defaultLoadReceiver;
	BookShelfUtil holder;
	BookShelfDbHelper dbHelper = null;
	OrderPreferences orderPreferences;
	LoadDialogDao loadingHelper;
	/**
	 * Uses this activity as the gesture listener. It is fed from both dispatchTouchEvent and
	 * onTouch.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	RemoteLoader<BookShelfRecommends> shelfRecommendLoader = new RemoteLoader<BookShelfRecommends>(
			ApiServices.bookShelfParser());
	RemoteLoader<RecommendBookData> recommendLoader = new RemoteLoader<RecommendBookData>(
			ApiServices.recommendParser());

	/**
	 * Stays -1 until the upgrade check parses a strategy. Values 0 and 1 keep the personal-center
	 * badge visible.
	 */
	int updateStrategy = -1;

	/**
	 * Minimum horizontal travel in pixels and speed in pixels per second that onFling needs before
	 * it treats a fling as a swipe.
	 */
	private int minSwipeDistance = 100;
	private int minSwipeVelocity = 100;

	/**
	 * Loads the saved update list, removes every entry whose book id matches the item through the
	 * iterator, then saves the list. IOException and NullPointerException are only printed, so
	 * callers carry on.
	 */
	public static void removeUpdateBook(BookShelfItem item) {
		try {
			UpdateBook updateBook = UpdateBook.load();
			Iterator<UpdateBook.books> iter = updateBook.getBooks().iterator();
			while (iter.hasNext()) {
				UpdateBook.books book = iter.next();
				if (book.getBookId().equals(item.getId())) {
					iter.remove();
				}
			}
			updateBook.save();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelf1);
		rootLayout = (RelativeLayout) findViewById(R.id.bookshelf);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Screen size is published through ProductConfig's static fields for code that reads it
		// there.
		ProductConfig.screenWidth = screenWidth; ProductConfig.screenHeight = screenHeight;

		noticeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		noticeLink.getPaint().setColor(
				this.getResources().getColor(R.color.v5_tv_notice));
		dbHelper = new BookShelfDbHelper(this);
		storage = new BookShelfUtil(this);
		orderPreferences = new OrderPreferences(this);
		loaderFactory = getApp().getLoaderFactory();
		SharedPreferences preferences = getSharedPreferences("is",
				Context.MODE_PRIVATE);
		// The "isBookInDB" flag in the "is" preferences records that the default shelf has already
		// been written to the database.
		boolean isBookInDB = preferences.getBoolean("isBookInDB", false);
		// First start: seed the database with the default shelf
		if (!isBookInDB) {
			bookShelfDatas = storage.getBookItems();
			dbHelper.initDatabase();
			dbHelper.saveDatas(bookShelfDatas);
			preferences.edit().putBoolean("isBookInDB", true).commit();
		}
		// After any seeding the shelf always comes from the database, sorted by the saved order.
		bookShelfDatas = dbHelper.loadDatas(orderPreferences.getOrder());
		getDefaultProgressDialog().setCancelable(false);
		bookShelfAdapter = new BookShelfAdapter(bookShelfDatas, false);
		shelfView.setAdapter(bookShelfAdapter);
		lastLoadTime = System.currentTimeMillis();
		networkChecker = new NetworkState(this);

		personButton.setVisibility(View.VISIBLE);
		bookstoreButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		cloudButton.setOnClickListener(this);

		receiver = new BookShelfDownloadReceiver(bookShelfAdapter, storage,
				dbHelper, orderPreferences);
		// Only broadcasts from senders holding PERMISSION_SHELF_BROADCAST reach the download
		// receiver, while the default-load receiver takes its action from any sender.
		registerReceiver(receiver, BookShelfDownloadReceiver
				.createIntentFilter(), BookShelfActivity.PERMISSION_SHELF_BROADCAST, null);
		defaultLoadReceiver = new DefaultLoadReceiver(bookShelfAdapter,
				storage, dbHelper, orderPreferences);
		registerReceiver(defaultLoadReceiver, DefaultLoadReceiver
				.createIntentFilter());

		bookshelfLoader = getApp().getContentLoader();
		// The callback is set before loadBookshelfRecommends runs, so the shelf recommendations
		// arrive in onLoadSuccess.
		bookshelfLoader.setCallback(this, BookShelfRecommends.class);

		sessionId = getApp().getUserSession().getSessionId();
		userKey = getApp().getUserSession().getUser();
		View root = findViewById(R.id.bookshelf);
		menu = new BookShelfMenu(this, root, this);
		if (!CommonUtils.isSDCardAvailable()) {
			Toast.makeText(this, "请安装SD卡", Toast.LENGTH_LONG).show();
		}
		// User books are requested only when both the session id and the user key are present.
		if (sessionId != null && userKey != null) {
			loadUserBooks();
		}

		imageDownloader = new ImageDownloader(this);
		loadBookshelfRecommends();
		// Offline, the banner and notice are hidden and neither the recommendation task nor the
		// upgrade task is started.
		if (this.networkChecker.isActiveNetworkConnected()) {
			new RecommendTask().execute(new String[0]);
			new UpgradeCheckTask().execute(new String[] {
					"http://mobile.reader.example/RC/user/upgradeManual.htm?userkey="
							+ DeviceUtil.getUserKey(this) });
		} else {
			recommendImage.setVisibility(View.GONE);
			noticeView.setVisibility(View.GONE);
		}
		loadingHelper = new LoadDialogDao(this, "同步中.....");
	}

	/**
	 * The request includes the session id and Statistics.publishid, and ContentLoader delivers the
	 * parsed BookShelfRecommends to onLoadSuccess.
	 */
	private void loadBookshelfRecommends() {
		String url = "http://mobile.reader.example/RC/book/bookshelf.htm?sessionId="
				+ sessionId + "&c=" + Statistics.publishid;
		bookshelfLoader.load(new LoadTask<String, Context, Object>(url, this),
				BookShelfRecommends.class);
	}

	public void loadUserBooks() {
		getApp().getUpdateHelper().requestLoading(new UserBooksCallback(this),
				sessionId, userKey);
	}

	/**
	 * Dispatches on the clicked view's id. Each branch opens its screen and registers this
	 * activity with ActivitysManager.
	 */
	public void navAction(View src) {
		switch (src.getId()) {
		case R.id.v5_bookstore_btn: {
			startActivityForResult(new Intent(this,
					BookstoreDetailBaseActivity.class), 0);
			ActivitysManager.addActivity(this);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
			break;
		case R.id.person_btn: {
			Intent intent = new Intent(this, PersonalCenterActivity.class);
			intent.putExtra("groundUpdateStrategy", updateStrategy);
			startActivityForResult(intent, 0);
			ActivitysManager.addActivity(this);
			this.overridePendingTransition(R.anim.enter_right_to_left,
					R.anim.exit_right_to_left);
			// The badge is hidden only when the upgrade strategy is neither 0 nor 1.
			if (updateStrategy != 0 && updateStrategy != 1) {
				noticeLayout.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.v5_search_btn: {
			startActivity(new Intent(this, BookSearchKeyActivity.class));
			ActivitysManager.addActivity(this);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.bookshelf_cloud: {
			menu.showMenu();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Refills the shared list in place rather than replacing it, so any holder of that list
	 * instance sees the fresh database order.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		bookShelfDatas.clear();
		bookShelfDatas.addAll(dbHelper.loadDatas(orderPreferences.getOrder()));
		bookShelfAdapter.notifyDataSetChanged();
	}

	/**
	 * Unregisters both receivers registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(defaultLoadReceiver);
		finish();
	}

	/**
	 * Command 327 starts a progress sync behind a loading dialog, and command 328 opens the
	 * personal center; both send a logged-out user to login first.
	 */
	@Override
	public void onMenuItemSelected(int command) {
		if (command == 327) {
			if (!getApp().getUserSession().isLogined()) {
				showMessage("登陆后才可以使用同步进度功能");
				LoginRegisterActivity.startForSyncProgress(this);
			} else {
				loadingHelper.show();
				getApp().getSyncHelper().requestProgressSync(new SyncProgressCallback(this));
			}

		} else if (command == 328) {
			if (!getApp().getUserSession().isLogined()) {
				showMessage("登陆后才可以使用同步进度功能");
				LoginRegisterActivity.start(this, false);
			} else {
				startActivity(new Intent(this, PersonalCenter.class));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back first leaves shelf edit mode, then closes the menu, and returns false in both
		// cases; only when neither applies does it show the exit dialog and return true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shelfView.isEditor) {
				shelfView.cancelAction();
				bookShelfAdapter.notifyDataSetChanged();
				return processed;
			}
			if (menu.isShowing()) {
				menu.hideMenu();
				return processed;
			}
			showExitDialog();
			return true;
		}
		processed = super.onKeyDown(keyCode, event);
		return processed;
	}

	protected void showExitDialog() {
		Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(R.string.exit_message);
		alert.setPositiveButton("确认", new ExitConfirmListener(this));
		alert.setNegativeButton("取消", new ExitCancelListener(this));
		alert.create().show();
	}

	static Handler handler = new ShelfRefreshHandler();

	/**
	 * Synchronized on the class, so concurrent callers of this static redraw run one at a time.
	 */
	static synchronized void refreshAdapter() {
		bookShelfAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves the item at position to the front. For position 3, add(0, …) shifts the original to
	 * index 4, which remove(position + 1) then deletes, before the new order is saved and the
	 * database order of the front item is updated.
	 */
	@Override
	public void onItemMoveToTop(int position) {
		bookShelfDatas.add(0, bookShelfDatas.get(position));
		bookShelfDatas.remove(position + 1);
		refreshAdapter();
		storage.save(bookShelfDatas);
		dbHelper.updateItemOrder(bookShelfDatas.get(0));
	}

	/**
	 * Saves the shelf and pushes the current read message from storage into the adapter; onPause
	 * does the same.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		storage.save(bookShelfDatas);
		bookShelfAdapter.notifyDataSetChanged();
		bookShelfAdapter.setReadNumber(storage.getReadNumber(null, null, true));
	}

	@Override
	protected void onPause() {
		super.onPause();
		storage.save(bookShelfDatas);
		bookShelfAdapter.notifyDataSetChanged();
		bookShelfAdapter.setReadNumber(storage.getReadNumber(null, null, true));
	}

	/**
	 * For each recommended book not yet on the shelf, downloads its cover and stores its fee type
	 * in a per-book preference file. It then adds a new book item to the list, adapter, database
	 * and storage.
	 */
	@Override
	public void onLoadSuccess(LoadTask<?, ?, ?> task) {
		BookShelfRecommends shelf = (BookShelfRecommends) task
				.getResult();
		for (int i = 0; i < shelf.getBookshelf().getBooks().size(); i++) {
			if (bookShelfDatas
					.findItemById(
							BookShelfItem.ShelfType.book,
							shelf.getBookshelf().getBooks().get(i).getId()) == null) {
				String id = shelf.getBookshelf().getBooks().get(i).getId();
				Files.makeDir(new File(Constant.COVER_FOLDER));
				// The cover file name comes from buildBookFileName, so id "42" gives "book_42"
				// inside COVER_FOLDER.
				File cover = new File(Constant.COVER_FOLDER, buildBookFileName(
						shelf.getBookshelf().getBooks().get(i).getId(),
						ShelfType.book));
				Bitmap bmp = (Bitmap) imageDownloader.downloadBitmap(shelf
						.getBookshelf().getBooks().get(i).getDetailPicURL());
				// A book whose cover fails to download is skipped entirely. An IOException while
				// writing skips only that book, and the loop goes on.
				if (bmp != null) {
					try {
						Files.writeCompressedImage(cover, bmp);
						bmp.recycle();
						SharedPreferences preferences = this
								.getApplication()
								.getSharedPreferences("is_serializing" + id,
										Context.MODE_PRIVATE);
						Editor editor = preferences.edit();
						editor.putString(id, shelf.getBookshelf().getBooks()
								.get(i).getFeeType());
						editor.commit();
						// New items use the format "object" and a content path of "book_<id>"
						// inside EPUB_FOLDER.
						BookShelfItem item = new BookShelfItem(shelf
								.getBookshelf().getBooks().get(i)
								.getDetailName(), cover.getAbsolutePath(),
								Constant.EPUB_FOLDER
										+ "/" + "book_" + id, id, "object",
								ShelfType.book);
						bookShelfDatas.add(item);
						CurrentReadMessage message = new CurrentReadMessage(
								item.getId(), ShelfType.book, 0, 0);
						storage.setReadNumber(message);
						bookShelfAdapter.setItems(bookShelfDatas);
						dbHelper.insertItem(item);
						dbHelper.insertItemWithRead(item, message);
						dbHelper.updateItem(item);
						storage.save(bookShelfDatas);
						bookShelfAdapter.notifyDataSetChanged();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onLoadError(LoadTask<?, ?, ?> task) {

	}

	/**
	 * Joins the enum name and the id with an underscore, for example ShelfType.book with id "42"
	 * gives "book_42".
	 */
	private String buildBookFileName(String bookId, ShelfType shelfType) {
		StringBuilder fileNameBuilder = new StringBuilder();
		fileNameBuilder.append(shelfType);
		fileNameBuilder.append("_").append(bookId);
		return fileNameBuilder.toString();
	}

	/**
	 * Every touch goes to the gesture detector before normal dispatch, so a swipe is seen even
	 * when a child view consumes the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling with more than 200 px of vertical travel in either direction returns true with
		// no navigation, before any horizontal check.
		if (e2.getRawY() - e1.getRawY() > 200
				|| e1.getRawY() - e2.getRawY() > 200) {
			// Otherwise a fling needs over 100 px of horizontal travel and over 100 px/s of
			// horizontal speed. For example, x going from 400 to 250 is a 150 px leftward swipe
			// and opens the bookstore, while the reverse opens the personal center.
			return true;
		} else if (e1.getX() - e2.getX() > minSwipeDistance
				&& Math.abs(velocityX) > minSwipeVelocity) {
			// 向左手势
			Intent intent = new Intent(this, BookstoreDetailBaseActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (e2.getX() - e1.getX() > minSwipeDistance
				&& Math.abs(velocityX) > minSwipeVelocity) {
			// 向右手势
			Intent intent = new Intent(this, PersonalCenterActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.enter_right_to_left,
					R.anim.exit_right_to_left);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
