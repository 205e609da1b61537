/*
 * Shows a book's chapter list in a ListView, with a SeekBar that tracks and drives the list
 * position, and a control strip that hides four seconds after scrolling or touching stops.
 * onViewCreated reads the book id and current chapter id from the arguments, then initUI wires the
 * listeners. onResume loads the cached menu from file and asks the request task whether it is
 * newest; if not, it fetches, replaces and writes it. The callback then posts MSG_UPDATEMENU, and
 * mHandler builds the adapter and scrolls near the last read chapter. Tapping a chapter opens the
 * reader and finishes the host activity.
 */
package com.pelvolia.book.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.book.adapters.BookMenuAdapter;
import com.pelvolia.book.beans.BookMenu;
import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.beans.UnLoginRecode;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.LastReadTable;
import com.pelvolia.book.db.RecodeHistoryTable;
import com.pelvolia.book.task.DanBenTongBuTask;
import com.pelvolia.book.threads.SubedchaptersinfoThread;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.ActivityControler;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.bookdetail.BookDetail;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 阅读页面-目录
 */
public class BookMenuFragment extends Fragment {

	private final static String TAG = BookMenuFragment.class.getSimpleName();

	/**
	 * Message codes handled by mHandler; 124 is also handled there without a named constant.
	 */
	protected static final int MSG_UPDATEMENU = 0;
	protected static final int MSG_HIDE_MENU_CONTROLER = 11;

	private BookMenuAdapter mBookMenuAdapter;

	/**
	 * Set only when MSG_UPDATEMENU is handled; item clicks index into it by list position, so it
	 * must match the adapter's data.
	 */
	private ArrayList<Chapterinfo> chapterList; // 章节信息
	private BookMenu bookMenu;
	private String aid; // 本书id
	/**
	 * Passed to the adapter with each rebuild; this class never adds to it.
	 */
	private HashSet<String> orderedChapterIdSet = new HashSet<String>();
	
	private String curtxid;
	private LinearLayout menuControler;
	private Dialog progressBar;
	private ListView mListView;

	/**
	 * Zero means not yet computed; the first onScroll sets it to total minus visible items, e.g.
	 * 120 chapters with 10 visible gives a max of 110.
	 */
	private int mSeekBarkMax;
	private SeekBar seekBar;
	private SubedchaptersinfoThread ci;
	/**
	 * Stays "-1" unless onViewCreated finds a logged-in user with a non-empty id.
	 */
	String uid = "-1";
	private DanBenTongBuTask danBenTongBuTask;
	private String token;

	private Button openBookDetailBtn;
	private View mContainer;

	/**
	 * 手动设置滚动条样式
	 * 
	 * @param mySeekBar
	 */
	private void adjustSeekBarThumb(SeekBar mySeekBar) {

		ViewTreeObserver vto = mySeekBar.getViewTreeObserver();
		// Deferred to the pre-draw pass so resources are read once the view is attached; the
		// listener removes itself, so the thumb is replaced only once.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				Resources res = getResources();
				Drawable thumb = res.getDrawable(R.drawable.scroll_thumb);
				int size = getResources().getDimensionPixelSize(R.dimen.px45);
				// Assumes scroll_thumb is a bitmap drawable; it is rescaled to a square of the
				// px45 dimension.
				Bitmap bitmap = ((BitmapDrawable) thumb).getBitmap();
				bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
				Drawable drawable = new BitmapDrawable(res, bitmap);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				mySeekBar.setThumb(drawable);
				mySeekBar.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	/**
	 * 通过反射访问内置list字段，修改fastscroller滚动条样式
	 * @param listView
	 */
	private void customeFastScrollerListview(ListView listView) {

		try {
			Field f;
			Object o;
			// Reads private framework fields by name; if either field is absent or the scroller is
			// null, the exception is caught and the default look stays.
			f = AbsListView.class.getDeclaredField("mFastScroller");
			f.setAccessible(true);
			o = f.get(listView);
			f = f.getType().getDeclaredField("mThumbDrawable");
			f.setAccessible(true);
			Drawable drawable = (Drawable) f.get(o);
			f.set(o, getResources().getDrawable(R.drawable.scrollbar));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search by chapter id over the current menu; returns null when nothing matches, and
	 * bookMenu must already be loaded.
	 */
	private Chapterinfo getChapterFromMenu(String id) {

		ArrayList<Chapterinfo> menuList = bookMenu.getMenuList();
		for (int i = 0; i < menuList.size(); i++) {
			if (TextUtils.equals(id, menuList.get(i).getId())) {
				return menuList.get(i);
			}
		}
		return null;
	}

	/**
	 * 初始化UI
	 */
	@SuppressLint("NewApi")
	private void initUI() {
		
		View v = mContainer;
		menuControler = (LinearLayout) v.findViewById(R.id.menuControler);
		
		//控制显示是否有查看详情按钮
		openBookDetailBtn = (Button)v.findViewById(R.id.btnGoDetail);
		// Reads getArguments() without a null check, unlike onViewCreated, so this fragment needs
		// arguments.
		boolean hasButton = getArguments().getBoolean("has_detail_button");
		if (hasButton) {
			openBookDetailBtn.setVisibility(View.VISIBLE);
		} else {
			openBookDetailBtn.setVisibility(View.GONE);
		}
		
		mListView = (ListView) v.findViewById(R.id.bookmenu_lv);
		seekBar = (SeekBar) v.findViewById(R.id.seekbar);
		adjustSeekBarThumb(seekBar);

		seekBar.setFocusable(true);
		seekBar.requestFocus();

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Idle starts the hide countdown; any active scroll state shows the strip again.
				if (scrollState == SCROLL_STATE_IDLE) {
					delayHideControlbar();
				} else {
					menuControler.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				DebugUtils.dlog(TAG, "firstVisibleItem = " + firstVisibleItem);
				DebugUtils.dlog(TAG, "visibleItemCount = " + visibleItemCount);
				DebugUtils
						.dlog(TAG, "progress = " + seekBar.getProgress());

				// Recomputed on each scroll callback while still zero, so a list that is empty on
				// the first callback gets its max later.
				if (mSeekBarkMax == 0) {
					DebugUtils.dlog(TAG, "mSeekBarkMax == 0");
					mSeekBarkMax = totalItemCount - visibleItemCount;
					seekBar.setMax(mSeekBarkMax);
				}
				// Forward movement copies firstVisibleItem into the progress. Backward movement
				// only updates when the gap is two or more: progress 10 with first item 9 leaves
				// 10, while first item 8 sets 9.
				if (firstVisibleItem != seekBar.getProgress()) {

					if (firstVisibleItem < seekBar.getProgress()) {
						if (firstVisibleItem < seekBar.getProgress() - 1) {
							seekBar.setProgress(firstVisibleItem + 1);
						}
					} else {
						seekBar.setProgress(firstVisibleItem);
					}
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			int progress;

			@SuppressLint("NewApi") @Override
			public void onProgressChanged(SeekBar bar, int progress,
					boolean user) {

				DebugUtils.dlog(TAG, "onProgressChanged = " + progress);

				this.progress = progress;
				// Each progress change, including those made from onScroll, moves the list
				// selection to that index.
				mListView.setSelection(progress);

				bar.requestFocus();
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {

				DebugUtils.dlog(TAG, "onStartTrackingTouch");
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {

				DebugUtils.dlog(TAG, "onStopTrackingTouch");
				// Re-applies the last progress seen in onProgressChanged when the drag ends.
				bar.setProgress(progress);
			}

		});

		seekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				DebugUtils.dlog(TAG, "seekBar onTouch");
				// Down cancels a pending hide so the strip stays visible during a drag; up
				// restarts the countdown. It returns false, so the SeekBar still handles the
				// touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mHandler.removeMessages(MSG_HIDE_MENU_CONTROLER);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					delayHideControlbar();
				}

				return false;
			}
		});

		openBookDetailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network it shows a toast and does not open the detail page.
				if (!HttpComm.isNetworkAvalible(getActivity())) {
					Toast.makeText(getActivity(), getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT).show();
					return;
				}
				BookDetail.open(getActivity(), aid, null);
			}
		});

		mListView.setOnItemClickListener(new OnBookMenuItemClick());
	}

	/**
	 * 延时隐藏控制条
	 */
	void delayHideControlbar() {

		// Removing first keeps at most one pending hide, so each call restarts the 4000 ms timer.
		mHandler.removeMessages(MSG_HIDE_MENU_CONTROLER);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU_CONTROLER, 4000);
	}

	public ListView getListView() {

		return mListView;
	}

	public class OnBookMenuItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Chapterinfo cp = chapterList.get(position);
			DebugUtils.dlog(TAG, "textid = " + cp.getId());
			ActivityControler.openReadingActivity(BookMenuFragment.this.getActivity(), aid, cp.getId());
			// The host activity is closed after the reader is launched.
			BookMenuFragment.this.getActivity().finish();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugUtils.dlog(TAG, "onActivityCreated");
	}

	public boolean onBackEvent() {
		// Prefers the last read chapter stored for this book and falls back to the chapter id from
		// the arguments; it always reports the event as handled.
		RDBook rdBook = new LastReadTable(getActivity()).queryLastBook(aid);
		ActivityControler.openReadingActivity(getActivity(), aid, rdBook != null ? rdBook.getTextId() : curtxid);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugUtils.dlog(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugUtils.dlog(TAG, "onCreateView");
		mContainer = inflater.inflate(R.layout.book_menu, container, false);
		return mContainer;
	}

	/**
	 * Created when the fragment is constructed; the request callback posts MSG_UPDATEMENU here
	 * rather than touching views directly.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_UPDATEMENU:
				// The adapter and list are rebuilt from the current bookMenu on every resume.
				chapterList = bookMenu.getMenuList();
				mBookMenuAdapter = new BookMenuAdapter(BookMenuFragment.this,
						chapterList, curtxid, orderedChapterIdSet, aid);
				getListView().setAdapter(mBookMenuAdapter);
				LastReadTable lastReadTable = new LastReadTable(getActivity());
				RDBook book = lastReadTable.queryLastBook(aid);
				if (book != null) {
					String textId = book.getTextId();
					Chapterinfo ci = getChapterFromMenu(textId);
					// A display order of 10 selects row 6, so the chapter sits a few rows below
					// the top; orders 0 to 4, or a missing chapter, select row 0. The display
					// order is used as the list index.
					int selectPosition = ci != null ? ci.getDisplayorder() : 0;
					if (selectPosition - 4 < 0) {
						selectPosition = 0;
					}else {
						selectPosition -= 4;
					}
					getListView().setSelection(selectPosition);
					if (book != null) {
						mBookMenuAdapter.setNowChapterId(textId);
					}
				}
				break;
			case MSG_HIDE_MENU_CONTROLER:

				menuControler.setVisibility(View.GONE);
				break;
			// Returns arg1 as "beg" and the obj string as "txid" to the caller with RESULT_OK,
			// then finishes the activity.
			case 124:{
				Intent intent = new Intent();
				int beg = msg.arg1;
				String txid = msg.obj.toString();
				intent.putExtra("beg", beg);
				intent.putExtra("txid", txid);
				
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				
				break;
				}

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		//获取目录
		bookMenu = Util.loadBookMenuFromFile(aid);
		HttpComm.asyncRequest(getActivity(), new HttpComm.Task() {
			@Override
			public Object run() throws HttpComm.NoNetException {
				if(!HttpImpl.isNewestBookmenu(getActivity(),aid,bookMenu)){
					// When the server copy is newer, it replaces the in-memory menu and is written
					// back to the file under the book id.
					bookMenu = HttpImpl.loadBookMenuFromServer(aid);
					String temp = aid;
					Util.write(temp, bookMenu);
				}
				return true;
			}
		}, new HttpComm.CallBack() {
			@Override
			public void onCall(Object result) {
				// Posted whatever the task returned; the handler reads whichever menu bookMenu
				// holds by then.
				mHandler.sendEmptyMessage(MSG_UPDATEMENU);
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		DebugUtils.dlog(TAG, "onViewCreated");
		
		Bundle args = getArguments();
		// Without arguments, aid and curtxid stay null and uid stays "-1".
		if (args != null) {
			aid = args.getString("aid");
			curtxid = args.getString("nowtxid");
			if ( BookApp.getUserBean() != null && !TextUtils.isEmpty(BookApp.getUserBean().getU_id())) {
				uid = BookApp.getUserBean().getU_id();
				token = BookApp.getUserBean().getSessionId_beiwo();
			}
			DebugUtils.dlog(TAG, "onViewCreated curf = " + args.getInt("curf"));
		}
		// Runs after the arguments are read, because the click listeners use aid.
		initUI();
	}
	/**
	 * 去同步老版本的章节订阅
	 */
	protected void sycnTaskOldVersionData() {
		// Does nothing with no user bean or no network connection.
		if (BookApp.getUserBean() == null || NetUtils.checkNet(getActivity()) == NetType.TYPE_NONE) {
			return;
		}
		RecodeHistoryTable recodeTable = new RecodeHistoryTable(getActivity());
		recodeTable.open();
		// Starts one DanBenTongBuTask for each record of this book and uid not yet synced; the
		// table is closed after the loop.
		for (UnLoginRecode unLoginRecode : recodeTable.queryUnSyncToServerForOldVersion(aid, uid )) {
			danBenTongBuTask = new DanBenTongBuTask(getActivity(), aid, unLoginRecode.getTextId(), unLoginRecode.get_id());
			danBenTongBuTask.execute();
		}
		recodeTable.close();
		
	}	
}
