/*
 * Shows the user's book shelf. BookShelfUtil loads the shelf items into a BookShelfAdapter, and
 * the nested DownloadReceiver keeps that adapter in step with download and sync broadcasts.
 * onCreate builds the views, loads the shelf, registers the receiver under a permission and, when
 * the account has a session and a channel, requests book updates; onDestroy unregisters the
 * receiver. Clicks switch between normal and edit mode, open the category picker whose result
 * filters the shelf by ShelfType, run deletion on a background DeleteTask and start progress sync.
 * The static shelfDatas and currentShelfType are shared with the receiver, which reads
 * currentShelfType when it refilters the adapter.
 */
package com.tortemex.openbook.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tortemex.mboxagent.MBoxAgent;
import com.tortemex.openbook.IfengOpenApp;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookShelfAdapter;
import com.tortemex.openbook.datas.BookShelfDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.entity.OnLineBook;
import com.tortemex.openbook.entity.ReadProgress;
import com.tortemex.openbook.entity.UpdateBook;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.CommonUtils;
import com.tortemex.openbook.util.SyncHelper;
import com.tortemex.openbook.util.UpdateHelper;
import com.tortemex.openbook.widget.BookShelfView;
import com.jaltavia.lang.Files;
import com.renmevik.loader.BeanLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class BookShelfActivity extends IfengOpenBaseActivity implements
		View.OnClickListener {
	public BookShelfView bookShelfView;
	public ImageView bookstore_btn;
	public ImageView editor_btn;
	public ImageView cancle_btn;
	public ImageView delete_btn;
	public ImageView all_show_btn;
	public ImageView person_btn;
	public ImageView progress_btn, logo_btn;
	/**
	 * Category filter handed to shelfDatas.filter; it is null when the all-categories string is
	 * chosen. It is static so the static DownloadReceiver can filter with it too.
	 */
	public static BookShelfItem.ShelfType currentShelfType = null;
	/**
	 * Last list loaded from util.getBookItems(). It is reloaded after a category change and after
	 * a silent download failure, and onClick checks its size before it allows deletion.
	 */
	private static BookShelfDatas shelfDatas;
	public RelativeLayout allLayout;
	private BookShelfAdapter adapter;
	/**
	 * Result codes carried in EXTRA_BOOK_DOWNLOAD_RESULT. DOWNLOAD_FAIL_WITH_PROMPT is the default
	 * when the extra is missing, and DOWNLOAD_FAIL_WITHOUT_PROMPT removes the book from the shelf.
	 */
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_FAIL_WITH_PROMPT = 2;
	public static final int DOWNLOAD_FAIL_WITHOUT_PROMPT = 3;
	/**
	 * Broadcast actions that DownloadReceiver.getMyIntentFiler() registers for.
	 */
	public static final String ACTION_NEW_DOWNLOAD = "action.com.ifeng.openbook.new_download";
	public static final String ACTION_PUBLISH_PROGRESS = "action.com.ifeng.openbook.publish_progress";
	public static final String ACTION_DOWNLOAD_DONE = "action.com.ifeng.openbook.download_done";
	public static final String ACTION_SYNC_DONE = "action.com.ifeng.openbook.sync_done";
	/** The manifest's permission that a sender of the actions above must hold. */
	public static final String PERMISSION_SHELF_BROADCAST = "com.tortemex.openbook.permission.SHELF_BROADCAST";
	/**
	 * Extra keys read by DownloadReceiver from each broadcast.
	 */
	public static final String EXTRA_BOOK_ID = "extra.book.id";
	public static final String EXTRA_BOOK_TYPE = "extra.book.type";
	public static final String EXTRA_BOOK_ITEM = "extra.book.item";
	public static final String EXTRA_BOOK_DOWNLOAD_PROGRESS = "extra.book.progres";
	public static final String EXTRA_BOOK_DOWNLOAD_RESULT = "extra.book.down_result";
	public static final String EXTRA_BOOK_DOWNLOAD_LENGTH = "extra.book.down_length";

	Animation showAction;
	/**
	 * Currently chosen category string. Its index in the app's category list is passed to the
	 * picker as the preselected row.
	 */
	public String type = "全部";

	/**
	 * Requests book updates from the app's UpdateHelper with this session and channel. Whatever
	 * the outcome, the callback only dismisses the default progress dialog and does not use the
	 * returned data here.
	 */
	public void getUpdate() {
		getIfengOpenApp().getUpdateHelper().requestLoading(
				new UpdateHelper.UpdateCallBack() {
					@Override
					public void updateFail() {
						getDefaultProgressDialog().dismiss();
					}

					@Override
					public void updateComplete(UpdateBook dat) {
						getDefaultProgressDialog().dismiss();
					}
				}, sessionId, channel);
	}

	/**
	 * Removes every entry whose book id equals the item's id from the stored UpdateBook list, then
	 * saves it. Iterator.remove is needed because removing through the list inside the loop would
	 * throw ConcurrentModificationException. An IOException from load or save is printed and not
	 * rethrown.
	 */
	public static void doUpdate(BookShelfItem item) {
		try {
			UpdateBook book = UpdateBook.load();
			ArrayList<UpdateBook.books> list = book.getBooks();
			Iterator<UpdateBook.books> it = list.iterator();
			while (it.hasNext()) {
				UpdateBook.books s = it.next();
				if (s.getBookId().equals(item.getId())) {
					it.remove();
				}
			}
			book.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The order matters. util must exist before getBookItems, and the adapter before the receiver
	 * that wraps it. sessionId and channel are read before getUpdate uses them. The receiver only
	 * accepts broadcasts from senders that hold PERMISSION_SHELF_BROADCAST.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookshelf);

		bookShelfView = (BookShelfView) findViewById(R.id.bookshelf_view);
		initView();
		util = new BookShelfUtil(this);
		shelfDatas = util.getBookItems();
		// The user cannot cancel the dialog while update, sync or delete work is running.
		getDefaultProgressDialog().setCancelable(false);

		adapter = new BookShelfAdapter(shelfDatas, false);
		bookShelfView.setAdapter(adapter);
		downloadReceiver = new DownloadReceiver(adapter, util);
		registerReceiver(downloadReceiver,
				DownloadReceiver.getMyIntentFiler(), PERMISSION_SHELF_BROADCAST, null);
		loader = this.getIfengOpenApp().getBeanLoader();
		sessionId = getIfengOpenApp().getAccountHelper().getSessionId();
		channel = getIfengOpenApp().getAccountHelper().getChannel();
		// A missing SD card only produces a toast; loading carries on.
		if (!CommonUtils.isSDCardAvailable()) {
			Toast.makeText(this, "请安装SD卡", Toast.LENGTH_LONG).show();
		}
		// The update check runs only when both a session id and a channel are present.
		if (null != sessionId && channel != null) {
			getUpdate();
		}

	}
	private BookShelfUtil util;
	private String sessionId;
	private String channel;

	BeanLoader loader;

	protected BookShelfDatas testEpub() {
		return new BookShelfDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(downloadReceiver);
		MBoxAgent.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_SELECTED with data changes the filter. The picker sets no result when the
		// user taps the row that was already selected.
		if (resultCode == BookShelfCategoryActivity.RESULT_SELECTED) {
			if (data != null) {
				initCategoryAction(data);
			}
		}
	}

	/**
	 * Reads the "type" extra and falls back to the all-categories string when the extra is empty
	 * or missing. It then maps the string to a ShelfType and a button image, with the all string
	 * mapping to null. A string matching none of the three leaves the button and currentShelfType
	 * as they were. Finally it reloads the shelf from util and passes the filtered items to the
	 * adapter.
	 */
	public void initCategoryAction(Intent data) {
		Intent categoryData = data;
		if (categoryData != null) {
			type = categoryData.getStringExtra("type");
		}
		if ("".equals(type) || type == null) {
			type = "全部";
		}
		if ("图书".equals(type)) {
			all_show_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.category_book_choose));
			currentShelfType = BookShelfItem.ShelfType.book;
		} else if ("画报".equals(type)) {
			all_show_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.category_album_choose));
			currentShelfType = BookShelfItem.ShelfType.album;
		} else if ("全部".equals(type)) {
			all_show_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.category_all_choose));
			currentShelfType = null;
		}
		shelfDatas = util.getBookItems();
		adapter.setItems(shelfDatas.filter(currentShelfType));
	}

	/**
	 * Binds the toolbar buttons and routes all their clicks to onClick. It must run before
	 * initCategoryAction or the edit-state methods, which use these fields.
	 */
	public void initView() {
		allLayout = (RelativeLayout) findViewById(R.id.all_layout_id);
		bookstore_btn = (ImageView) findViewById(R.id.bookshelf_btn);
		bookstore_btn.setOnClickListener(this);
		editor_btn = (ImageView) findViewById(R.id.editor_choose_id);
		editor_btn.setOnClickListener(this);
		cancle_btn = (ImageView) findViewById(R.id.cancle_button_id);
		cancle_btn.setOnClickListener(this);
		delete_btn = (ImageView) findViewById(R.id.delete_button_id);
		delete_btn.setOnClickListener(this);
		all_show_btn = (ImageView) findViewById(R.id.all_show_id);
		all_show_btn.setOnClickListener(this);
		person_btn = (ImageView) findViewById(R.id.person_btn);
		person_btn.setOnClickListener(this);
		progress_btn = (ImageView) findViewById(R.id.progress_btn);
		progress_btn.setOnClickListener(this);
	}

	/**
	 * Edit mode shows cancel and delete and hides edit and progress; cancleActionState below does
	 * the exact reverse.
	 */
	public void editorActionState() {
		cancle_btn.setVisibility(View.VISIBLE);
		delete_btn.setVisibility(View.VISIBLE);
		editor_btn.setVisibility(View.GONE);
		progress_btn.setVisibility(View.GONE);
	}
	public void cancleActionState() {
		cancle_btn.setVisibility(View.GONE);
		delete_btn.setVisibility(View.GONE);
		editor_btn.setVisibility(View.VISIBLE);
		progress_btn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Each button is matched by identity in its own if, and a view matches at most one of
		// them.
		if (v == bookstore_btn) {
			Intent intent = new Intent(this, BookstoreDetailBaseActivity.class);
			 startActivity(intent);
			 // Registers this activity with ActivitysManager, whose cleanActivitys is called when
			 // the user confirms exit.
			 ActivitysManager.addActivity(this);
		}
		if (v == editor_btn) {
			bookShelfView.isEditor = true;
			// Dims the items (alpha 150) while editing; cancleEditor restores full opacity (255).
			adapter.setAlpha(150, false);
			editorActionState();
		}
		if (v == cancle_btn) {
			cancleEditor();
		}
		if (v == delete_btn) {
			LinkedList<Integer> selected = adapter.getSelectedIndexes();
			// An empty shelf is reported before the selection is checked. A null shelfDatas falls
			// through to the selection check.
			if (shelfDatas != null && shelfDatas.size() == 0) {
				Toast.makeText(this, "当前书架没有书籍", Toast.LENGTH_SHORT).show();
			} else {
				if (selected != null && selected.size() > 0) {
					deleteDialog();
				} else {
					Toast.makeText(this, "请先选择要删除的书籍", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		if (v == all_show_btn) {
			cancleEditor();
			Intent bookShelfCategoryIntent = new Intent(this,
					BookShelfCategoryActivity.class);
			// indexOf returns -1 when type is not in the list, and the picker then marks no known
			// row.
			bookShelfCategoryIntent.putExtra("selected", IfengOpenApp
					.getBookShelfCategory().indexOf(type));
			startActivityForResult(bookShelfCategoryIntent, 0);
		}

		if (v == person_btn) {
			startActivity(LoginRegisterActivity.class);
			ActivitysManager.addActivity(this);
		}
		if (v == progress_btn) {
			// Progress sync requires a login; otherwise the login screen is opened in its
			// sync-progress mode.
			if (!getIfengOpenApp().getAccountHelper().isLogined()) {
				showMessage("登陆后才可以使用同步进度功能");
				LoginRegisterActivity.startForSyncProgress(this);
			} else {
				getDefaultProgressDialog().show();
				getIfengOpenApp().getSyncHelper().requestProgressSync(
						new SyncHelper.SyncCallBack() {
							@Override
							public void syncFail() {
								getDefaultProgressDialog().dismiss();
							}

							@Override
							public void syncComplete(OnLineBook dat) {
								getDefaultProgressDialog().dismiss();
								// After a successful sync, the current reading info is fetched
								// again and pushed to the adapter. A failure leaves the shelf as
								// it is.
								adapter.setReadNumber(util.getReadNumber(null, null, 
										true));
							}
						});
			}
		}
	}

	/**
	 * Called from the cancel button, onPause, before the category picker opens and after
	 * DeleteTask finishes, so edit mode does not survive any of these.
	 */
	public void cancleEditor() {
		bookShelfView.isEditor = false;
		cancleActionState();
		adapter.setAlpha(255, false);
		bookShelfView.cancelAction();
	}

	/**
	 * onPreExecute shows a non-cancellable deleting dialog on the UI thread. doInBackground asks
	 * the view to delete the selected books off the main thread and returns the new shelf.
	 * onPostExecute gives that shelf to the view, restores the dialog's default message so later
	 * uses do not show the delete text, and leaves edit mode.
	 */
	public class DeleteTask extends
			AsyncTask<Integer, Integer, BookShelfDatas> {
		@Override
		protected void onPostExecute(BookShelfDatas result) {
			bookShelfView.updateShelfItems(result);
			getDefaultProgressDialog().dismiss();
			getDefaultProgressDialog().setMessage(getDefaultProgressMsg());
			cancleEditor();
		}
		@Override
		protected void onPreExecute() {
			getDefaultProgressDialog().setMessage("删除中...");
			getDefaultProgressDialog().show();
			getDefaultProgressDialog().setCancelable(false);
		}
		@Override
		protected BookShelfDatas doInBackground(Integer... params) {
			return bookShelfView.deleteBooks();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for exit confirmation instead of finishing directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the static list held by BookShelfUtil each time the activity pauses.
		util.save(BookShelfUtil.shelfDatas);
		cancleEditor();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Refreshes the current reading info each time the activity returns to the foreground.
		adapter.setReadNumber(util.getReadNumber(null, null, true));
	}

	DownloadReceiver downloadReceiver;

	/**
	 * Static nested, so it holds only the adapter and util passed in. New-download and sync-done
	 * broadcasts add a missing item, progress broadcasts update the adapter, and download-done
	 * broadcasts finish the item and handle success or failure.
	 */
	static class DownloadReceiver extends BroadcastReceiver {

		BookShelfAdapter adapter;
		BookShelfUtil util;

		public DownloadReceiver(BookShelfAdapter adapter, BookShelfUtil util) {
			this.adapter = adapter;
			this.util = util;
		}

		public static IntentFilter getMyIntentFiler() {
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
			String id = intent.getStringExtra(EXTRA_BOOK_ID);
			// Broadcasts without a book id are ignored.
			if (id == null) {
				return;
			}

			// EXTRA_BOOK_TYPE must be the name of a ShelfType constant. Enum.valueOf throws
			// IllegalArgumentException for an unknown name and NullPointerException when the extra
			// is missing.
			BookShelfItem.ShelfType type = BookShelfItem.ShelfType.valueOf(intent
					.getStringExtra(EXTRA_BOOK_TYPE));

			if (ACTION_NEW_DOWNLOAD.equals(action)
					|| ACTION_SYNC_DONE.equals(action)) {
				Statistics.addRecord("DC", "[type="+type+",id="+id+"]");
				BookShelfItem item = intent.getParcelableExtra(EXTRA_BOOK_ITEM);
				if (ACTION_NEW_DOWNLOAD.endsWith(action)) {
					item.setProgress(0);
				}
				// The item is added and saved only when no item with this type and id exists, so a
				// repeated broadcast does not create a duplicate.
				BookShelfDatas datas = util.getBookItems();
				BookShelfItem downloading = datas.findItemById(type, id);
				if (downloading == null) {
					datas.add(item);
					adapter.setItems(datas.filter(currentShelfType));
					util.save(datas);
				}
			} else if (ACTION_PUBLISH_PROGRESS.equals(action)) {
				// A missing progress extra counts as 0 percent.
				int percent = intent.getIntExtra(EXTRA_BOOK_DOWNLOAD_PROGRESS,
						0);
				adapter.updateProgress(percent, type, id);
			} else if (ACTION_DOWNLOAD_DONE.equals(action)) {
				int success = intent.getIntExtra(EXTRA_BOOK_DOWNLOAD_RESULT,
						DOWNLOAD_FAIL_WITH_PROMPT);
				adapter.doneDownloading(type, id);
				BookShelfDatas datas = util.getBookItems();
				BookShelfItem downloadItem = datas.findItemById(type, id);
				// 同步阅读进度
				if(downloadItem!=null&&downloadItem.getShelfType()==BookShelfItem.ShelfType.book){
				try {
					doSync(downloadItem,intent.getLongExtra(EXTRA_BOOK_DOWNLOAD_LENGTH, 0L));
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				if (downloadItem != null && success == DOWNLOAD_SUCCESS) {// 下载成功
					// If the book was flagged as updated, the flag is cleared and its entry is
					// removed from the stored update list.
					if (UpdateHelper.getUpdate(downloadItem.getId())) {
						downloadItem.setUpdate(false);
						BookShelfActivity.doUpdate(downloadItem);
					}
					Statistics.addRecord("DSC", "[type="+type+",id="+id+"]");
					Toast.makeText(context,
							downloadItem.getTitle() + "下载完成",
							Toast.LENGTH_SHORT).show();
				} else {
					// A silent failure removes the book entirely. It comes off the shelf, the
					// current-read record is reset to an empty message if it pointed at this id,
					// and the folder on disk is deleted. The list is then saved and the adapter
					// refilled.
					if (success == DOWNLOAD_FAIL_WITHOUT_PROMPT) {// 下载失败并且无提示
						util.removeItem(id);
						CurrentReadMessage readMessage = util.getReadNumber(null, null, true);
						if(readMessage!=null&&id.equals(readMessage.id)){
							CurrentReadMessage readMsg=new CurrentReadMessage(null, null, 0, 0);
							util.setReadNumber(readMsg);
						}
						String targetPath = downloadItem != null ? downloadItem.getPath() : null;
						if (targetPath != null) {
							Log.d("BookShelfView", "remove " + targetPath);
							Files.deleteDir(new File(targetPath));// 删除整个文件夹
						}
						util.save(BookShelfUtil.shelfDatas);
						shelfDatas = util.getBookItems();
						adapter.setItems(shelfDatas.filter(currentShelfType));
					} else {
						// Any other failure keeps the item on the shelf, sends a broadcast with
						// action "2" and shows a failure toast.
						Intent mIntent = new Intent("2");
						context.sendBroadcast(mIntent);
						Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					}
				}
				Log.d("DownloadReceiver", success == DOWNLOAD_SUCCESS ? "done ok "
						+ id
						: "done fail " + id);
			}
		}
		/**
		 * Finds the first synced entry with the item's id and sets the item's progress from that
		 * entry's chapter, global offset and offset, together with the given download length. If
		 * nothing matches, the progress is unchanged; an IOException is printed.
		 */
		private void doSync(BookShelfItem item, long length) {
			try {
				OnLineBook onLineBook = OnLineBook.load();
				ArrayList<OnLineBook.BookEntry> books = onLineBook.getSyscBooks();
				for (Iterator<OnLineBook.BookEntry> iterator = books.iterator(); iterator.hasNext();) {
					OnLineBook.BookEntry entry = iterator.next();
					if(item.getId().equals(entry.getBookId())){
						OnLineBook.SyncProgress progress = entry.getReadProgress();
						item.setReadProgress(new ReadProgress(progress.getChapter(), progress.getGlobalOffset(), length, progress.getOffset()));
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private AccountHelper helper;

	/**
	 * Confirming closes every activity registered with ActivitysManager, finishes this one and
	 * calls the app's onClose. Cancelling only dismisses the dialog.
	 */
	protected void exitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_message);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivitysManager.cleanActivitys();
				dialog.dismiss();
				BookShelfActivity.this.finish();
				getIfengOpenApp().onClose();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Each confirmation creates a new DeleteTask, because an AsyncTask instance can execute only
	 * once.
	 */
	public void deleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.delete_message);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DeleteTask().execute();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
