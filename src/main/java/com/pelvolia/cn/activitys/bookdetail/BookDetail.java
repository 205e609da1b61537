/*
 * Shows one book's detail page and drives what a reader can do from it. LoadBookDetailTask fetches
 * the book's details and setData fills the views and stores them in bookInfo. loadReviews pages
 * the review list into ReviewListAdapter, and getPushData fills the recommendation list. Adding to
 * the shelf first checks for local copies: if the book row or chapter menu file is missing, it
 * inserts a base row from bookInfo, downloads the first chapters, registers the book on the server
 * and locally, and then may open Readbook. Every step keys on mArticleId, which processIntent and
 * loadData set before onResume refreshes the page.
 */
package com.pelvolia.cn.activitys.bookdetail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolia.and_reader.QiYouChapterDownloader;
import com.pelvolia.base.sync.EasyTask;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.adapters.DetailPushAdapter;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.BookDetaiPushBean;
import com.pelvolia.book.beans.BookInfoBean;
import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.beans.SynMyfavorResultBean;
import com.pelvolia.book.beans.bookreview.BookReviewBean;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.FileUtils;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.db.LastReadTable;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.DisplayUtil;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.book.view.ReviewListItem;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.bookreview.ReviewInputDialog;
import com.pelvolia.cn.activitys.bookreview.ReviewReplyActivity;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookDetail extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private final String TAG = BookDetail.class.getSimpleName();
	/**
	 * Id of the book on screen. It is read by every database call, network call and background
	 * task below, so changing it through loadData moves all of them to the new book.
	 */
	private String mArticleId;
	private RelativeLayout back;
	private Button goBookShelf, reviewInput;
	private ImageView bookFace, bookdetail_first;
	private TextView bookName, authorName, bookPrice, bookClass, bookStatus,
			update_to;
	private TextView bookIntro_tv;
	private View baseInfoLayout;
	private RelativeLayout book_intro;
	private ListView bookdetail_push;

	private View info_line;
	private CheckBox favorite, expandIntro;
	private Button freeRead, changeOne, chapterCount;
	private TextView goMenu;
	private CheckBox needAddToShelf;
	 
	private RelativeLayout tab_review;
	private View tab_intro, noReview;
	private PullToRefreshListView newestReview;
	private String getbookid;
	private String mFrom;
	private DBAdapter dbAdapter;
	/**
	 * Null until LoadBookDetailTask succeeds. insertBookBaseInfo returns false while it is null,
	 * so a first download cannot start before the details have arrived.
	 */
	private BookInfoBean bookInfo;
	/**
	 * Id of the last "newest" review on the most recent page. A header load sends 0 and a footer
	 * load sends this value as the paging cursor.
	 */
	protected int mLastReviewId = 0;
	private ArrayList<BookDetaiPushBean.PushItem> pushList;
	private ReviewListAdapter newestReviewAdapter;
	/**
	 * Message what 100 carries an article id in obj and reloads the whole page for that book. The
	 * handler is also given to DetailPushAdapter, and the base-info animations use it to post
	 * delayed steps.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
			    String articleId = (String) msg.obj;
				loadData(articleId);
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Height of baseInfoLayout, captured once when the shrink animator is first built and reused
	 * as the start value of every later run.
	 */
	protected int mBaseInfoLayoutHeight;
	private ValueAnimator shrinkBaseInfoLayoutAnimator;

	private TextView mTv;

	/**
	 * The extra keys "Articleid" and "from" must match the ones processIntent reads back.
	 */
	public static void open(Context c, String articleId, String from) {
		Intent i = new Intent(c, BookDetail.class);
		i.putExtra("Articleid", articleId);
		i.putExtra("from", from);
		c.startActivity(i);
	}

	/**
	 * Both a book row in the database and a chapter menu file are needed. If either is missing,
	 * addBookToShelf takes the download path instead.
	 */
	private boolean hasBookLocal() {

		return dbAdapter.exitBookBF1(mArticleId) && Util.loadBookMenuFromFile(mArticleId) != null;
	}

	/**
	 * Sets static flags in Constants before opening the shelf.
	 */
	private void goBookShelf() {
		Constants.isShowMenu = false;
		Constants.isprocessSlid = true;
		BookShelfFragment.openBy(this);
	}

	/**
	 * Needs a network connection even when the book is already local. Local books are only
	 * registered if missing for the current uid, while other books go through
	 * downloadBookAndAddToShelf.
	 */
	private void addBookToShelf(final boolean isGoReading) {
		DebugUtils.dlog(TAG, "addBookToShelf");
		if (!NetUtils.isConnectNet()) {
			ViewUtils.toastLong(this, "请联网后重试");
			return;
		}
		if (hasBookLocal()) {
			DebugUtils.dlog(TAG, "hasBookLocal");
			// The first chapter of the saved menu is used to test whether the book was marked as a
			// failed download. get(0) throws if the menu holds no chapters.
			Chapterinfo mChapterinfo = Util.loadBookMenuFromFile(mArticleId).getMenuList().get(0);
			DebugUtils.dlog(TAG, "the aid = " + mArticleId);
			try {
				// Books for which isCmccBook returns true skip the error-book check.
				if (!QiYouChapterDownloader.isCmccBook(mArticleId)
						&& FileUtils.isErrorBook(mChapterinfo.getId())) {
					ViewUtils.toastLong(this, "书籍下载错误，可能已下架");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// Registers only when no row exists for this book and the last uid, so adding the same
			// book again does not sync it twice.
			if(!dbAdapter.exitBookGx(mArticleId, LocalStore.getLastUid(this))){
				addItShelf();
			}
			if (isGoReading && Util.loadBookMenuFromFile(mArticleId) != null) {
				if(isGoReading){
					goReading();
				}
			}
		} else {
			// 先尝试下载数据
			downloadBookAndAddToShelf(isGoReading);
		}
	}

	/**
	 * The base row is inserted first, because the download and the later shelf and reading steps
	 * look the book up by its row. The download runs inside an HttpComm task, and the callback
	 * handles its Boolean result.
	 */
	private void downloadBookAndAddToShelf(final boolean isGoReading) {
		boolean result = insertBookBaseInfo();
		if (result) {
			// Picks the downloader by book id and returns whether the first download succeeded.
			HttpComm.asyncRequest(BookDetail.this, new HttpComm.Task() {
						@Override
						public Object run() throws HttpComm.NoNetException {
							boolean result = false;
							// 是移动book
							if (QiYouChapterDownloader
									.isCmccBook(mArticleId)) {
								QiYouChapterDownloader downloader = new QiYouChapterDownloader(
										BookDetail.this);
								boolean isOk = downloader
										.fistDownload(mArticleId);
								result = isOk;
							} else {
								result = HttpImpl.firstDownloadChapters(
										mArticleId, BookDetail.this);
							}
							return result;
						}
					}, new HttpComm.CallBack() {

						@Override
						public void onCall(Object r) {
							Boolean result = (Boolean) r;
							if (result) {
								// On success the menu file is expected to exist, and its first
								// chapter is checked the same way as in addBookToShelf.
								Chapterinfo mChapterinfo = Util.loadBookMenuFromFile(mArticleId).getMenuList().get(0);
								DebugUtils.dlog(TAG, "the aid = " + mArticleId);
								try {
									if (QiYouChapterDownloader
											.isCmccBook(mArticleId)
											|| !FileUtils.isErrorBook(mChapterinfo
													.getId())) {
										boolean ret = QiYouChapterDownloader
												.isCmccBook(mArticleId);
										// Either branch registers the book and then opens the
										// reader when isGoReading is set.
										if (ret) {
											addItShelf();
											if(isGoReading){
												goReading();
											}
										} else {
	 										addItShelf();
	 										// 阅读本书按钮
	 										if (isGoReading) {
	 											goReading();
	 										}
	 										
	 									}
	 
									} else {
										ViewUtils.toastLong(
												BookDetail.this,
												"书籍下载错误，可能已下架");
									}
								} catch (IOException e) {
									e.printStackTrace();
									return;
								}
							} else {
								ViewUtils.toastLong(
										BookDetail.this,
										"书籍下载失败，请检查网络后重试");
							}
						}
					});
		} else {
			// A failed base-row insert is only logged, so the user sees no message.
			Log.e(TAG,
					"downloadBook insertBook failed");
		}
	}

	/**
	 * The server sync runs in the background, but the local row at the end is inserted at once,
	 * without waiting for the server's answer.
	 */
	private void addItShelf() {

		HttpComm.asyncRequest(
				BookDetail.this,
				new HttpComm.Task() {
					@Override
					public Object run() throws HttpComm.NoNetException {
						// With no logged-in user the task returns null, so the callback shows
						// nothing and marks no task flag.
						Account uBean = BookApp.getUserBean();
						if (uBean == null)
							return null;
						return HttpImpl
								.syncShelfOnServer(uBean.getU_id(),
										uBean.getSessionId_beiwo(),
										mArticleId, "");
					}
				}, new HttpComm.CallBack() {

					@Override
					public void onCall(Object r) {
						// The server reports a successful add with the string "1" in getAdd. Only
						// then is the toast shown and the add-book task flag set.
						if (r != null
								&& "1".equals(((SynMyfavorResultBean) r).getAdd())) {
							ViewUtils.toastLong(BookDetail.this,
									"加入书架同步成功");
							if (BookApp.getUserBean() != null) {
								isFirstAddbook(BookApp
										.getUserBean().getU_id());
							} else {
								isFirstAddbook("");
							}
						}
					}
				});
		dbAdapter.insertGx(mArticleId, LocalStore.getLastUid(this), 0);
	}

	/**
	 * Sets the per-user "user_task_collectbook" flag in prefs "user_everytask". The key ends in
	 * the user id, and an empty id is used when nobody is logged in. The flag is written only if
	 * it is not already set.
	 */
	private void isfirstCollect(String u_id) {
		SharedPreferences mPreferences = getSharedPreferences("user_everytask",
				Context.MODE_PRIVATE);
		if (!mPreferences.getBoolean("user_task_collectbook" + u_id, false)) {
			mPreferences.edit().putBoolean("user_task_collectbook" + u_id, true)
					.commit();
		}
	}

	/**
	 * Checks run in order: network, then login, then ids starting with "qiyou", which cannot be
	 * reviewed. Only when all pass does it open the review input screen.
	 */
	private void goReviewBook() {
		if (!NetUtils.isConnectNet()) {
			ViewUtils.toastLong(BookDetail.this,
					"没有联网，无法评论");
			return;
		}
		if (LocalStore.getCurLoginUser(this) == null) {
			ViewUtils.toastLong(BookDetail.this, "请登录后，添加书评");
		} else if (mArticleId.indexOf("qiyou") == 0) {
			ViewUtils.toastLong(BookDetail.this,"该书籍无法评论！");
		} else {
			Intent intent = new Intent(BookDetail.this,
					ReviewInputDialog.class);
			intent.putExtra("aid", mArticleId);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_of_bottom);
		}
	}

	private void goReading() {
		LastReadTable mLastReadTable = new LastReadTable(BookDetail.this);
		mLastReadTable.open();
		// Null when this book has no saved reading position. The reader then opens with only the
		// book id.
		RDBook mCursor = mLastReadTable.queryLastBook(mArticleId);
		mLastReadTable.close();

		BFBook mBFBook = new DBAdapter(this).queryOneBook(mArticleId); 
		// The reader opens only when a book row exists, which the shelf and download paths create
		// beforehand.
		if (mBFBook != null) {
			Intent intent = new Intent(BookDetail.this, Readbook.class);
			if (mCursor != null) {
				DebugUtils.dlog(TAG,"not read");
				intent.putExtra("textid", mCursor.getTextId());// 跳转到具体那个章节
				intent.putExtra("beg", mCursor.getPosi());// 跳转到具体那个章节的某段
			}
			intent.putExtra("aid", mBFBook.getArticleid());
			startActivity(intent);
		}
	}

	private boolean insertBookBaseInfo() {
		// Returns true when the row already exists, so only a missing detail or a failed insert
		// stops the download.
		boolean ret = true;
		// Skips building the row when one already exists, so a repeat call leaves the stored row
		// unchanged.
		if (!dbAdapter.exitBookBF1(mArticleId)) {
			if (bookInfo == null)
				return false;
			BFBook mBFBook = new BFBook();
			mBFBook.setImgFile(Util.saveImgFile(this, bookInfo.getBookFaceImage()));
			mBFBook.setTitle(bookInfo.getTitle());
			mBFBook.setArticleid(mArticleId);
			mBFBook.setFinishFlag(bookInfo.getFinishflag());
			mBFBook.setReplynum_count(bookInfo.getReplyNum());
			ret = dbAdapter.insertBook(mBFBook);
		}
		return ret;
	}

	/**
	 * Shows whether this book is on the shelf of the last uid. setChecked also fires the
	 * checked-change listener set in bindListner, which disables the box once it is checked.
	 */
	private void isNeedAddToShelf(String aid) {
		DBAdapter db = new DBAdapter(this);
		if (db.exitBF1(aid, LocalStore.getLastUid(this))) {
			needAddToShelf.setChecked(true);
			needAddToShelf.setText("已在书架");
		} else {
			needAddToShelf.setChecked(false);
			needAddToShelf.setText("加入书架");
		}
	}

	/**
	 * The toast text is picked before the login check. The favorite flag is marked as soon as
	 * check is true, even when the login check then returns.
	 */
	private void toggleFavoriteBook(boolean check) {
		String m;
		if (check) {
			m ="添加收藏成功";
			Account u = BookApp.getUserBean();
			if (u != null)
				isfirstCollect(u.getU_id());
			else
				isfirstCollect("");
		}else{
			m = "取消收藏成功";
		}
		Account user = LocalStore.getCurLoginUserBean(BookDetail.this);
		if(user==null){
			ViewUtils.toastLong(BookDetail.this, "请登录后添加收藏");
			return;
		}
		try {
			// The book id goes in the add slot when checking and in the delete slot when
			// unchecking, with an empty string in the other slot. The call runs on the calling
			// thread.
			SynMyfavorResultBean rst = HttpImpl.addFavorOnServer(user.getU_id(),
					user.getSessionId_beiwo(), check ? mArticleId : "", check ? "" : mArticleId);
			// A toast appears only when the server reports "1" for the add or the delete. Any
			// other reply leaves the checkbox as the user set it.
			if(rst!=null && ("1".equals(rst.getAdd()) || "1".equals(rst.getDel()))){
				ViewUtils.toastLong(BookDetail.this, m);
			}
		} catch (HttpComm.NoNetException e) {
			e.printStackTrace();
			// On no network the checkbox is flipped back, so it still matches the server state.
			favorite.setChecked(!check);
			ViewUtils.toastLong(BookDetail.this, "请联网后重试");
		}
	}

	/**
	 * Expanded shows every laid-out line, and collapsed goes back to 4, the same limit setData
	 * uses to decide whether the toggle is shown.
	 */
	private void toggleExpandIntro(boolean checked) {
		int lines = bookIntro_tv.getLineCount();
		DebugUtils.dlog(TAG,"line count :" + lines);
		if (checked) {
			bookIntro_tv.setLines(lines);
		} else {
			bookIntro_tv.setLines(4);
		}
	}

	private void goToMenu() {
		Intent intent = new Intent(BookDetail.this, BookDetailBookMenu.class);
		intent.putExtra("aid", mArticleId);
		intent.putExtra("book_name", bookName.getText());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The favorite box has toggled before onClick runs, so isChecked is already the new wanted
		// state.
		if (v == favorite) {
			 
			toggleFavoriteBook(favorite.isChecked());
			
		} else if (v == freeRead) {
			// 阅读本书按钮
			DebugUtils.dlog(TAG, "free reading");
			addBookToShelf(true);
		} else if (v == goMenu) {
			goToMenu();
		} else if (v == changeOne) {
			changeOnePageBooks();
		} else if (v == back) {
			finish();
		} else if (v == goBookShelf) {
			goBookShelf();
		} else if (v == reviewInput) {
			goReviewBook();
		} else if (v == needAddToShelf) {
			// The click acts only when the box is now checked. The checked-change listener then
			// disables the box, so it cannot be clicked back off.
			if (needAddToShelf.isChecked()) {
				addBookToShelf(false);// 添加userbook文本书
			}
		}else if (v == book_intro){
			info_line.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 换一换
	 */
	private void changeOnePageBooks() {
		getPushData();
		

	}

	/**
	 * Each call builds a new client with a 3-second timeout and a cache expiry of 0, so "change
	 * one" always fetches again. Failures are ignored and the old list stays on screen.
	 */
	private void getPushData() {
		HttpUtils http = new HttpUtils();
		http.configTimeout(3000);
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,"http://api.example/web/store.php?a=recommended",new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						BookDetaiPushBean bean = gson.fromJson(arg0.result,BookDetaiPushBean.class);
						// Only a ret of "200" replaces the list. A new adapter is set each time
						// rather than updating the old one.
						if (bean.ret.equals("200")) {
							pushList = bean.body;
							DetailPushAdapter pushAdapter = new DetailPushAdapter(BookDetail.this, pushList,mHandler);
							bookdetail_push.setAdapter(pushAdapter);
						}

					}
				});
		 
	}

	/**
	 * Reached from onResume and from handler message 100. It sets the id first, because the shelf
	 * check, the detail task, the review load and the recommendations all read mArticleId.
	 */
	public void loadData(String articleid) {
		mArticleId = articleid;
		isNeedAddToShelf(articleid);
		new LoadBookDetailTask().execute(articleid);
		loadReviews(true);
		//生成书籍换一换
		getPushData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.book_detail1);
		super.onCreate(savedInstanceState);
		// The id must be read before onResume calls loadData. onCreate itself starts no loading.
		processIntent();
		initUI();
		dbAdapter = new DBAdapter(this);
		newestReviewAdapter = new ReviewListAdapter(this);
		newestReview.setAdapter(newestReviewAdapter);

	}

	/**
	 * The new intent is stored so that processIntent reads its extras, and the onResume that
	 * follows reloads the page with the new id.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		processIntent();
	}

	/**
	 * Requires the extras written by open. getExtras returns null for an intent without extras,
	 * and then this line throws.
	 */
	void processIntent() {
		Bundle b = getIntent().getExtras();
		mArticleId = b.getString("Articleid");
		mFrom = b.getString("from");
	}

	/**
	 * Runs after onCreate and on every return to the screen, so reviews and shelf state refresh,
	 * for example after writing a review.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData(mArticleId);
		isNeedAddToShelf(mArticleId);
	}

	@Override
	protected void bindView() {
		back = (RelativeLayout) findViewById(R.id.book_detail_back);
		goBookShelf = (Button) findViewById(R.id.book_detail_go_shelf);
		bookFace = (ImageView) findViewById(R.id.book_face);
		bookName = (TextView) findViewById(R.id.book_name_tv);
		authorName = (TextView) findViewById(R.id.author_name_tv);
		bookPrice = (TextView) findViewById(R.id.book_price_tv);
		bookClass = (TextView) findViewById(R.id.class_name_tv);
		bookStatus = (TextView) findViewById(R.id.status_tv);
		baseInfoLayout = findViewById(R.id.base_info_layout);
		update_to=(TextView)findViewById(R.id.update_to);
		book_intro = (RelativeLayout)findViewById(R.id.book_intro);
		info_line = findViewById(R.id.info_line);
		favorite = (CheckBox) findViewById(R.id.favorites);
		freeRead = (Button) findViewById(R.id.free_read_btn);
		needAddToShelf = (CheckBox) findViewById(R.id.book_exist);
		tab_intro = findViewById(R.id.tab_intro);
		tab_review = (RelativeLayout) findViewById(R.id.tab_bookreview);
		noReview = findViewById(R.id.no_book_review);
		newestReview = (PullToRefreshListView) tab_review
				.findViewById(R.id.book_detail_latest_review_list);
		// Both ends can be pulled. onRefresh tells header pulls (reload) apart from footer pulls
		// (next page).
		newestReview.setMode(PullToRefreshBase.Mode.BOTH);
		bookIntro_tv = (TextView) findViewById(R.id.book_intro_tv);
		goMenu = (TextView) findViewById(R.id.go_menu_btn);
		expandIntro = (CheckBox) findViewById(R.id.show_all_intro);
		chapterCount = (Button) findViewById(R.id.chapter_count);
		changeOne = (Button) findViewById(R.id.change_one_btn);
		reviewInput = (Button) findViewById(R.id.book_detail_input_btn);
		bookdetail_push = (ListView)findViewById(R.id.bookdetai_push);
		bookdetail_first = (ImageView)findViewById(R.id.bookdetail_first);
		isShowFirst();
	}

	/**
	 * Reads the "firstbookdetail" flag in prefs "user_firstguide", which defaults to true and
	 * which setFirstFalse clears.
	 */
	private void isShowFirst() {
		SharedPreferences mPreferences = getSharedPreferences("user_firstguide",Context.MODE_PRIVATE);
		if(mPreferences.getBoolean("firstbookdetail", true)){
			bookdetail_first.setVisibility(View.GONE);
		}else{
			bookdetail_first.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindListner() {
		back.setOnClickListener(this);
		goBookShelf.setOnClickListener(this);
		// Favorite gets both listeners. onCheckedChanged only handles expandIntro, so the favorite
		// change is handled in onClick.
		favorite.setOnCheckedChangeListener(this);
		favorite.setOnClickListener(this);
		freeRead.setOnClickListener(this);
		goMenu.setOnClickListener(this);
		expandIntro.setOnCheckedChangeListener(this);
		changeOne.setOnClickListener(this);
		reviewInput.setOnClickListener(this);
		book_intro.setOnClickListener(this);
		needAddToShelf
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						DebugUtils.dlog(TAG,
								"onCheckedChanged = " + arg1);
						// Once checked, the shelf box is disabled and labelled, which keeps it
						// checked for the rest of the page's life.
						if (arg1) {
							arg0.setEnabled(false);
							needAddToShelf.setText("已在书架");
						} else {
							arg0.setEnabled(true);
						}
					}
				});
		needAddToShelf.setOnClickListener(this);
		newestReview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						DebugUtils.dlog(TAG, "hello" + position);
						// The position includes the pull-to-refresh header. getItem returns null
						// for header and label rows, and those rows are ignored here.
						BookReviewBean rb = (BookReviewBean) newestReviewAdapter.getItem(position);
						if (rb == null)
							return;
						DebugUtils.dlog(TAG, "hello ------ "+ rb.toString());
						ReviewReplyActivity.openReviewReplyActivity(
								BookDetail.this, rb.getArticleId(),
								rb.getId());
					}

				});

		newestReview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				newestReview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A header pull reloads from the first page, and a footer pull asks for the page
				// after mLastReviewId.
				if (newestReview.isHeaderShown()) {
					loadReviews(true);
				} else if (newestReview.isFooterShown()) {
					loadReviews(false);
				}
			}

		});
		newestReview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						Toast.makeText(BookDetail.this, "上拉加载更多",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Stores the bean for insertBookBaseInfo. The cover is set only if it is already in the image
	 * cache, otherwise the old image stays.
	 */
	void setData(BookInfoBean bo) {
		this.bookInfo = bo;
		final Drawable bgDrawable = Util
				.getDrawableFromCache(this, bo.getBookFaceImage());
		if (bgDrawable != null) {
			bookFace.setImageDrawable(bgDrawable);
		}
		String name = bo.getTitle().trim();
		bookName.setText(name);
		authorName.setText(bo.getAuthor().trim());

		bookPrice.setText(getResources().getString(R.string.fmt_book_price_unit,
				this.bookInfo.getPrice()));

		DebugUtils.dlog(TAG,"sortname = " + bo.getSortname());

		bookClass.setText(bo.getSortname());
		// A finishflag of "1" means a finished book, which hides the update line and the
		// latest-chapter button. Any other value shows them with the chapter title.
		if (TextUtils.equals("1", bo.getFinishflag())) {
			bookStatus.setText("已完结");
			update_to.setVisibility(View.INVISIBLE);
			chapterCount.setVisibility(View.INVISIBLE);
		}else{
			bookStatus.setText("连载中");
			update_to.setVisibility(View.VISIBLE);
			chapterCount.setVisibility(View.VISIBLE);
			chapterCount.setText(this.bookInfo.getChapter_title());
		}
		
		DebugUtils.dlog(TAG,"description = " + bo.getDescription());
		bookIntro_tv.setText(bo.getDescription());

		if (bookIntro_tv.getLineCount() <= 4) {
			expandIntro.setVisibility(View.INVISIBLE);
		} else {
			expandIntro.setVisibility(View.VISIBLE);
		}
		
		favorite.setChecked(bo.isCollect());
	}

	/**
	 * header true resets paging by sending 0, and false continues from mLastReviewId. With no
	 * data, a header load swaps in the empty-review view, while a footer load just stops.
	 */
	private void loadReviews(final boolean header) {
		new AsyncTask<Object, Object, Map>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Map doInBackground(Object... params) {
				Map map = null;
				List<BookReviewBean> data = new ArrayList<BookReviewBean>();
				mArticleId.replace("qiyou", "");
				try {
					// A missing network leaves map null, which onPostExecute treats as having no
					// reviews.
					map = HttpImpl.queryHotNewestReview(
							mArticleId, header ? 0
									: mLastReviewId);
				} catch (HttpComm.NoNetException e) {
					e.printStackTrace();
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map list) {
				// Called before any early return, so the refresh spinner stops on every outcome.
				newestReview.onRefreshComplete();
				if (list == null) {
					if (header) {
						newestReview.setVisibility(View.GONE);
						noReview.setVisibility(View.VISIBLE);
					}
					return;
				}
				List<BookReviewBean> hotData = (List<BookReviewBean>) list
						.get("hot");
				List<BookReviewBean> allData = (List<BookReviewBean>) list
						.get("newest");
				if (allData == null || allData.isEmpty()) {
					if (header) {
						newestReview.setVisibility(View.GONE);
						noReview.setVisibility(View.VISIBLE);
					}
					return;
				}
				newestReview.setVisibility(View.VISIBLE);
				noReview.setVisibility(View.GONE);
				// The cursor becomes the id of the last newest review received. For example, if a
				// page ends with id 57, the next footer load asks for reviews after 57.
				mLastReviewId = allData.get(allData.size() - 1)
						.getId();
				if (header)
					newestReviewAdapter.setData(hotData, allData);
				else
					newestReviewAdapter.addData(allData);
			}
		}.execute();
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		if (v == expandIntro) {
			toggleExpandIntro(isChecked);
		}
	}

	/**
	 * Detail fetch with a progress dialog shown before the request and dismissed after it. Any
	 * exception gives a null result, and then the views keep their current content.
	 */
	class LoadBookDetailTask extends AsyncTask<String, Object, BookInfoBean> {

		private Dialog progressDialog;

		@Override
		protected BookInfoBean doInBackground(String... params) {
			BookInfoBean bo = null;
			try {
			    Account curUser =	LocalStore.getCurLoginUserBean(BookDetail.this);
			    if(curUser==null){
			    	bo = HttpImpl.requestBookDetail(null, null, params[0]);	
			    }else{
			    	// For a logged-in user only the first ten characters of the session id are
			    	// sent. A shorter session id makes subSequence throw, which the catch turns
			    	// into a null result.
			    	bo = HttpImpl.requestBookDetail(curUser.getU_id(),curUser.getSessionId_beiwo().subSequence(0, 10).toString(),params[0]);
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bo;
		}

		@Override
		protected void onPostExecute(BookInfoBean result) {
			super.onPostExecute(result);
			if (result != null) {
				setData(result);
			}
			ViewUtils.cancelProgreeBar(progressDialog);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ViewUtils
					.showProgressBar(BookDetail.this);
		}

	}

	/**
	 * Rows run as: a hot label and the hot reviews (only when hot is non-empty), then a newest
	 * label and the newest reviews. For example, with 2 hot and 3 newest the count is 3 + 4 = 7:
	 * position 0 is the hot label, 1 and 2 are hot reviews, 3 is the newest label, and 4 to 6 are
	 * newest reviews.
	 */
	class ReviewListAdapter extends BaseAdapter {

		List<BookReviewBean> data;
		private List<BookReviewBean> hot;
		private Context mContext;

		public ReviewListAdapter(Context c) {
			mContext = c;
		}

		public void setData(List<BookReviewBean> hot,
				List<BookReviewBean> data) {
			this.hot = hot;
			this.data = data;
			DebugUtils.dlog(TAG, "the latest data = " + data.get(0) + "");
			notifyDataSetChanged();
		}

		/**
		 * A footer load appends to the list stored by the last setData, so the next getCount
		 * includes the new rows.
		 */
		public void addData(List<BookReviewBean> list) {
			DebugUtils.dlog(TAG, "the list = " + list);
			// Appends to the list handed in by the last setData, which keeps that list by
			// reference. Before any setData, data starts null and the list becomes the data.
			if (data == null) {
				setData(null, list);
				return;
			}
			data.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The newest label is always counted, so with no reviews at all the count is still 1.
			int count = getHotSize() > 0 ? getHotSize() + 1 : 0;
			count += getNesestSize() + 1;
			DebugUtils.dlog(TAG, "the count is " + count);
			return count;
		}

		int getHotSize() {
			return hot != null ? hot.size() : 0;
		}

		int getNesestSize() {
			return data != null ? data.size() : 0;
		}

		/**
		 * Shifted by one from getView because the list's refresh header takes position 0. With 2
		 * hot reviews, position 2 returns hot[0], position 4 is the newest label, and position 5
		 * returns data[0]. With no hot reviews, position 2 returns data[0]. Positions 0 and 1
		 * always return null.
		 */
		@Override
		public Object getItem(int position) {
			DebugUtils.dlog(TAG, "getItem = " + position);
			if (position <= 1)
				return null;
			if (getHotSize() > 0) {

				// positions arrive with the pull-to-refresh header included
				int first = getHotSize() + 1 + 1;
				if (position == first)
					return null;
				if (position < first)
					return hot.get(position - 1 - 1);
				else
					return data.get(position - 2 - getHotSize() - 1);
			} else {
				return data.get(position - 2);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DebugUtils.dlog(TAG, "position = " + position);
			if (getHotSize() > 0) {
				if (position == 0) {
					View v = getLayoutInflater().inflate(
							R.layout.hot_review_layout, null);
					v.setTag("label");
					return v;
				} else if (position == getHotSize() + 1 && getNesestSize() > 0) {
					View v = getLayoutInflater().inflate(
							R.layout.latest_review_layout, null);
					v.setTag("label");
					return v;
				}
			} else {
				if (position == 0) {
					View v = getLayoutInflater().inflate(
							R.layout.latest_review_layout, null);
					v.setTag("label");
					return v;
				}

			}

			final ReviewListItem mItem;
			if (convertView == null) {
				mItem = new ReviewListItem(mContext);
				convertView = mItem;
			} else {
				// Label rows carry the same "label" literal as their tag, so a recycled label view
				// is replaced with a new ReviewListItem instead of being cast.
				if (convertView.getTag() == "label") {
					mItem = new ReviewListItem(mContext);
					convertView = mItem;
				} else
					mItem = (ReviewListItem) convertView;
			}
			final BookReviewBean rd;
			if (getHotSize() > 0) {
				if (position < getHotSize() + 1) {
					rd = hot.get(position - 1);
				} else {
					rd = data.get(position - 2 - getHotSize());
				}
			} else {
				rd = data.get(position - 1);
			}

			mItem.headImage.setImageDrawable(getResources().getDrawable(R.drawable.review_head));
			// The head image is tagged with its review. After recycling, the async load below sets
			// the image only if the view still shows the same review.
			mItem.headImage.setTag(rd);
			new EasyTask<Object, Object, Object, Object>(null) {
				@Override
				public Object doInBackground(Object... params) {
					return Util.getDrawableFromCache(mContext, rd.getUserHeadUrl());
				}

				@Override
				public void onPostExecute(Object result) {
					if (result != null && mItem.headImage.getTag() == rd) {
						mItem.headImage.setImageDrawable((Drawable) result);
					}
				}
			}.execute();
			mItem.userName.setText(rd.getUserName());
			// Review times are in seconds. Multiplying by 1000L gives milliseconds in long
			// arithmetic, so large times cannot overflow int.
			mItem.replyTime.setText(DisplayUtil.getTimeStr(rd.getTime() * 1000L));
			mItem.content.setText(rd.getContent());

			mItem.praise.setText(rd.getPraiseCount() + "");
			// A review the user already praised shows checked and disabled, so it cannot be
			// praised twice.
			if (SharedPreferenceUtils.isPraise(mContext, rd.getUid(),
					rd.getArticleId(), rd.getId())) {
				mItem.praise.setEnabled(false);
				mItem.praise.setChecked(true);
			}else{
				mItem.praise.setEnabled(true);
				mItem.praise.setChecked(false);
			}
			mItem.replyCount.setText(rd.getReplyCount() + "");
			Drawable bookDrawable = Util.getDrawableFromCache(mContext, rd.getBookFaceUrl());
			if (bookDrawable != null) {
				mItem.bookFaceImage.setImageDrawable(bookDrawable);
			}
			mItem.bookAuthor.setText(rd.getBookAuthor());
			mItem.bookName.setText(rd.getBookTitle());
			mItem.setCurrentItem(rd);
			mItem.setDisplayMode(1);

			return convertView;
		}

	}

	/**
	 * A null id is treated as empty. The per-user "user_task_addbook" flag is set only once.
	 */
	protected void isFirstAddbook(String u_id) {

		if (u_id == null)
			u_id = "";
		SharedPreferences mPreferences = getSharedPreferences("user_everytask",
				Context.MODE_PRIVATE);
		if (!mPreferences.getBoolean("user_task_addbook" + u_id, false)) {
			mPreferences.edit().putBoolean("user_task_addbook" + u_id, true)
					.commit();
		}
	}

    /**
     * Set by expantBaseInfoLayout and cleared by shrinkBaseInfoLayout. onAnimationEnd reads it so
     * that only a forward shrink switches to the review tab.
     */
    boolean isReverseShrinkAnimation = false;

	/**
	 * With outFirst set, from fades out and to fades in; otherwise the directions swap. Both 200
	 * ms fades start at the same time.
	 */
	void fadeSwitch(final View from, View to, boolean outFirst) {
		AlphaAnimation outAnim = new AlphaAnimation(1.0f, 0.0f);
		AlphaAnimation inAnim = new AlphaAnimation(0.0f, 1.0f);
		outAnim.setDuration(200);
		inAnim.setDuration(200);
		if (outFirst) {
			from.setAnimation(outAnim);
			to.setAnimation(inAnim);
		} else {
			from.setAnimation(inAnim);
			to.setAnimation(outAnim);
		}

		outAnim.startNow();
		inAnim.startNow();

	}

	/**
	 * 展开 基本信息页面
	 */
	protected void expantBaseInfoLayout() {
		isReverseShrinkAnimation =true; 
		tab_intro.setVisibility(View.VISIBLE);
		tab_review.setVisibility(View.INVISIBLE);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				shrinkBaseInfoLayoutAnimator.reverse();
			}
		}, 100);

	}

	/**
	 * The animator is built once, from the sizes at the first call, then restarted on later calls.
	 * The cover height scales with the layout height: if the layout is 400 and the cover 200, a
	 * frame at 100 gives a cover of 50.
	 */
	protected void shrinkBaseInfoLayout() {
		isReverseShrinkAnimation =false; 
		if (shrinkBaseInfoLayoutAnimator == null) {
			mBaseInfoLayoutHeight = baseInfoLayout.getHeight();
			final float faceHeight = bookFace.getHeight();
			final float favoriteWidth = favorite.getHeight();
			final ViewGroup.LayoutParams value = baseInfoLayout.getLayoutParams();
			final ViewGroup.LayoutParams faceParams = bookFace.getLayoutParams();
			ViewGroup.LayoutParams favoriteParams = favorite.getLayoutParams();
			shrinkBaseInfoLayoutAnimator = ValueAnimator.ofInt(mBaseInfoLayoutHeight, 0);
			shrinkBaseInfoLayoutAnimator.setDuration(300);

			shrinkBaseInfoLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							Integer height = (Integer) animation.getAnimatedValue();
							faceParams.height = (int) (((float) height / mBaseInfoLayoutHeight) * faceHeight);
							bookFace.setLayoutParams(faceParams);
							value.height = height;
							baseInfoLayout.setLayoutParams(value);
							baseInfoLayout.invalidate();
						}
					});
			shrinkBaseInfoLayoutAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					DebugUtils.dlog(TAG, "onAnimationStart");
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					DebugUtils.dlog(TAG, "onAnimationRepeat");
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					DebugUtils.dlog(TAG, "onAnimationEnd");
					// Reversal also fires onAnimationEnd, so the flag keeps an expand from
					// switching back to the review tab.
					if (!isReverseShrinkAnimation) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							tab_intro.setVisibility(View.INVISIBLE);
							tab_review.setVisibility(View.VISIBLE);
						}
					}, 100);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					DebugUtils.dlog(TAG, "onAnimationCancel");
				}
			});
		}

		shrinkBaseInfoLayoutAnimator.start();

	}

	/**
	 * Measures every row with unspecified size and sums their heights plus one divider between
	 * each pair. For example, 3 rows of 50 with a divider of 2 give 150 + 4 = 154.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Clears the "firstbookdetail" flag that isShowFirst reads.
	 */
	protected void setFirstFalse(){
		SharedPreferences mPreferences = getSharedPreferences("user_firstguide", Context.MODE_PRIVATE);
		mPreferences.edit().putBoolean("firstbookdetail", false).commit();
	}
}
