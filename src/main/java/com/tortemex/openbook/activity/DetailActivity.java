/*
 * Hosts the EPUB reading screen. onCreate sizes a PageWidget to the display and builds a
 * BookPageFactory that draws pages into it. It then loads a background bitmap chosen by a stored
 * preference, prepares the book through EpubUtil, and opens it at a chapter and offset taken from
 * saved state, the stored reading record, or zero. The menu bar and the panel with brightness,
 * font and jump seek bars are built last, and onMenuItemClicked and onKeyDown drive them. onPause
 * writes the position back through BookShelfUtil, and onActivityResult applies jumps chosen in the
 * catalog screen.
 */
package com.tortemex.openbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.BookmarkDatas;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.Bookmark;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.CommonUtils;
import com.tortemex.openbook.util.EpubUtil;
import com.tortemex.openbook.widget.BookPageFactory;
import com.tortemex.openbook.widget.DetailMenuBar;
import com.tortemex.openbook.widget.LRSeekBar;
import com.tortemex.openbook.widget.OnMenuItemClickListener;
import com.tortemex.openbook.widget.PageWidget;
import com.tortemex.openbook.widget.PanelWrapper;
import com.jaltavia.annotation.InjectExtras;
import com.jaltavia.annotation.InjectView;
import com.renmevik.loader.service.HttpTextLoadService;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

/**
 * @ClassName: DetailActivity
 * @Description: 读书页面
 */
public class DetailActivity extends IfengOpenBaseActivity implements OnMenuItemClickListener,BookPageFactory.VipCallback {

	/** 静态变量 */
	public static final String EXTRA_LOCATION = "extra.location";
	public static final String EXTRA_FORMAT = "extra.format";
	public static final String EXTRA_HINT = "extra.hint";

	/** 用于保存实例状态的key */
	protected static final String STATE_CHAPTER_INDEX = "state.chapter";
	protected static final String STATE_OFFSET = "state.offset";
	/**
	 * Static and shared by every instance; setBookInfo stores it and onCreate reads it to build
	 * the Bookstore.
	 */
	private static BookShelfItem bookItem;

	/**
	 * Built from bookItem in onCreate and handed to the page factory; it keeps its previous value
	 * when bookItem is null.
	 */
	private static Bookstore bookstore;
	
	/**
	 * Shared static object whose book id onCreate overwrites with readId before passing it to the
	 * factory.
	 */
	public static EpubVipId vipInfo = new EpubVipId();

	@InjectExtras(name = EXTRA_LOCATION)
	private String fileLocation;
	@InjectExtras(name = EXTRA_FORMAT)
	private String format;
	@InjectView(id = R.id.hot_region)
	private View hotRegion;
	@InjectView(id = R.id.page_widget)
	private PageWidget pageWidget;
	private BookPageFactory bookPageFactory;
	private EpubDatas epubDatas;
	private DetailMenuBar menuBar;
	private PanelWrapper panelWrapper;
	private LRSeekBar.BrightSeekbar brightSeekbar;
	private LRSeekBar.FontSeekbar fontSeekbar;
	private LRSeekBar.JumpSeekbar jumpSeekbar;
	/**
	 * Optional extra, so it stays 0 when absent; it is passed straight to EpubUtil.prepare.
	 */
	@InjectExtras(name = "extra.hint", optional = true)
	private int hint = 0;

	/**
	 * Starting position; a stored reading record, when one is found, overrides the saved-state
	 * values, and the jumpFirst path resets both to 0.
	 */
	public int chapterIndex = 0;
	public int offset = 0;
	private Bitmap normalBg;
	private Bitmap blackBg;
	SharedPreferences preferences;

	private BookShelfUtil util;
	@InjectExtras(name = "id")
	private String readId;
	
	SharedPreferences vippreferences;
	
	String fee;

	@Override
	public void startActivity(Class<? extends Activity> activity) {
		super.startActivity(activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Missing extras fall back to chapter 0, offset 0.
		if (resultCode == BookmarkCategoryActivity.RESULT_JUMP && intent != null) {
			int chapterIndex = intent.getIntExtra("com.tortemex.openbook.chapterIndex", 0);
			int offset = intent.getIntExtra("com.tortemex.openbook.chapterOffset", 0);
			bookPageFactory.jumpChapter(chapterIndex, offset);
		}
	}

	public static void start(Context context, String fileLocation, String type, int placeHint,String id) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(EXTRA_LOCATION, fileLocation);
		intent.putExtra(EXTRA_FORMAT, type);
		intent.putExtra(EXTRA_HINT, placeHint);
		intent.putExtra("id", id);
		// Needed so the activity can be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the factory's live position, not the chapterIndex and offset fields, which are
		// only the starting point.
		outState.putInt(STATE_CHAPTER_INDEX, bookPageFactory.getCurrentChapterIndex());
		outState.putInt(STATE_OFFSET, bookPageFactory.getCurrentOffset());
		outState.putString(EXTRA_LOCATION, fileLocation);
		outState.putString(EXTRA_FORMAT, format);
	}

	public static void setBookInfo(BookShelfItem bookinfo) {
		bookItem = bookinfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is added, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_wrapper);
		util = new BookShelfUtil(getApplicationContext());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		pageWidget.setScreen(screenWidth, screenHeight);
		preferences = getSharedPreferences("is_bookbg", MODE_PRIVATE);
		bookPageFactory = new BookPageFactory(screenWidth, screenHeight, pageWidget, this,this);

		bookPageFactory.setHelper(getIfengOpenApp().getAccountHelper());
		
		// An unset preference counts as true and selects the drawable background; false selects
		// black. Each bitmap is decoded once and cached in its field.
		if (preferences.getBoolean("bg", true)) {
			if (normalBg == null) {
				normalBg = readBitMap(R.drawable.bookbg);
			}
			bookPageFactory.setBgBitmap(normalBg);
		} else {
			if (blackBg == null) {
				blackBg = BitmapFactory.decodeResource(getResources(), android.R.color.black);
			}
			bookPageFactory.setBgBitmap(blackBg);
		}
		setLayerType();
		// Saved state replaces the injected extras for the file location and format.
		if (savedInstanceState != null) {
			fileLocation = savedInstanceState.getString(EXTRA_LOCATION);
			format = savedInstanceState.getString(EXTRA_FORMAT);
			chapterIndex = savedInstanceState.getInt(STATE_CHAPTER_INDEX, 0);
			offset = savedInstanceState.getInt(STATE_OFFSET, 0);
		}
		if (bookItem != null) {
			bookstore = new Bookstore(bookItem.getId(), bookItem.getShelfType().name(), bookItem.getCoverPath(), null,
					null, null);
		}
		
		try {
			// Any exception in this block shows a message and finishes the activity, returning
			// before the menu and panels are built.
			epubDatas = EpubUtil.prepare(new File(fileLocation), hint, this,readId);
			// After a successful payment, reading resumes from the stored record, and the last
			// entry of getcId() is stored under readId in "is_serializing". For example, the list
			// [a, b, c] stores c.
			if (PayActivity.isPaySucess) {
				CurrentReadMessage current = util.getReadNumber(readId, BookShelfItem.ShelfType.book.name(), false);
				if (current != null) {
					offset = current.currentRead;
					chapterIndex = current.currentChapter;
				}
					if (epubDatas.getcId().size() != 0) {
						SharedPreferences sharedPreferences= getSharedPreferences("is_serializing",MODE_PRIVATE);
						SharedPreferences.Editor editor=sharedPreferences.edit();
						editor.putString(readId, epubDatas.getcId().get(epubDatas.getcId().size()-1));
						editor.commit();
					}
				vipInfo.setBookId(readId);
				bookPageFactory.setVipInfo(vipInfo);
				bookPageFactory.bookstore=bookstore;
				bookPageFactory.openEpub(fileLocation, epubDatas);
				bookPageFactory.init(chapterIndex, offset, epubDatas.getTitle());
			} else {
				// jumpFirst forces the book to open at chapter 0, offset 0, ignoring both the
				// stored record and saved state.
				if (VipChapterActivity.jumpFirst) {
						offset = 0;
						chapterIndex = 0;
						vipInfo.setBookId(readId);
						bookPageFactory.setVipInfo(vipInfo);
						bookPageFactory.bookstore=bookstore;
						bookPageFactory.openEpub(fileLocation, epubDatas);
						bookPageFactory.init(chapterIndex, offset, epubDatas.getTitle());
					} else {
						CurrentReadMessage current = util.getReadNumber(readId, BookShelfItem.ShelfType.book.name(), false);
						if (current != null) {
							offset = current.currentRead;
							chapterIndex = current.currentChapter;
						}
						
					if (vipInfo != null) {
						vipInfo.setBookId(readId);
						bookPageFactory.setVipInfo(vipInfo);
						bookPageFactory.bookstore = bookstore;
					}
					bookPageFactory.openEpub(fileLocation, epubDatas);
					bookPageFactory.init(chapterIndex, offset, epubDatas.getTitle());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("很抱歉,出现未知错误");
			finish();
			return;
		}
		// Created after the book is opened because the font and jump seek bars take the factory.
		panelWrapper = new PanelWrapper(this, pageWidget);
		brightSeekbar = new LRSeekBar.BrightSeekbar(this);
		fontSeekbar = new LRSeekBar.FontSeekbar(this, bookPageFactory);
		jumpSeekbar = new LRSeekBar.JumpSeekbar(this, bookPageFactory);
		menuBar = new DetailMenuBar(this, pageWidget);
		menuBar.setOnMenuItemClickListener(this);
		menuBar.setHotRegion(hotRegion, panelWrapper);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (normalBg != null) {
			normalBg.recycle();
		}
		if (blackBg != null) {
			blackBg.recycle();
		}
		System.gc();
		bookPageFactory.destroy();
	}

	/**
	 * Reads the bookmark list saved for this file and builds an entry for the current chapter and
	 * offset. The entry is appended only when contains() finds no equal bookmark, and the list is
	 * written back in both cases.
	 */
	public void addBookmark() {
		BookmarkDatas bookmarkDatas = EpubUtil.getBookmarkDatas(new File(fileLocation));
		List<Bookmark> bookmarks = bookmarkDatas.getBookmarks();
		EpubDatas.CatalogEntry catalogEntry = epubDatas.getCatalogList().get(bookPageFactory.getCurrentChapterIndex());
		Bookmark bookmark = new Bookmark();
		bookmark.name = epubDatas.getCatalogTitles().get(bookPageFactory.getCurrentChapterIndex());
		bookmark.url = catalogEntry.url;
		bookmark.date = CommonUtils.getCurrentDate();
		bookmark.percent = strPercent();
		bookmark.chapterIndex = bookPageFactory.getCurrentChapterIndex();
		bookmark.offset = bookPageFactory.getCurrentOffset();
		if (!bookmarks.contains(bookmark)) {
			bookmarks.add(bookmark);
			showMessage("添加书签成功！");
		} else {
			showMessage("该书签已添加！");
		}
		bookmarkDatas.setBookmarks(bookmarks);
		EpubUtil.addBookmarkData(new File(fileLocation), bookmarkDatas);
	}

	public String strPercent() {

		// Global position is the chapter's starting offset plus the factory's buffer start,
		// divided by the total size. For example, (2000 + 500) / 10000 gives "25.0%".
		int currProgress = (int) (epubDatas.getChaptersOffset().get(bookPageFactory.getCurrentChapterIndex()) + bookPageFactory.getM_mbBufBegin());
		float percent = (float) (currProgress * 1.0 / epubDatas.getChaptersSize());
		DecimalFormat df = new DecimalFormat("#0.0");
		return df.format(percent * 100) + "%";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back presses are consumed; all other keys go to the superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuBar.isShow()) {
				menuBar.hide();
			} else {
				menuBar.show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the open panel first, then the menu, and only then starts
			// BookShelfActivity rather than finishing.
			if (panelWrapper.isShowing()) {
				panelWrapper.hide();
			} else if (menuBar.isShow()) {
				menuBar.hide();
			} else {
				startActivity(BookShelfActivity.class);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onMenuItemClicked(int id, View view) {
		switch (id) {
		case R.id.back:
				finish();
			break;
		case R.id.jump:
			// Presets the jump bar to the global offset so its thumb shows the current position.
			jumpSeekbar.getSeekBar().setProgress(bookPageFactory.getGlobalOffset());
			panelWrapper.show(jumpSeekbar);
			break;
		case R.id.font_size:
			fontSeekbar.ensureSeekbar();
			panelWrapper.show(fontSeekbar);
			break;
		case R.id.bookmark:
			addBookmark();
			break;
		case R.id.light:
			panelWrapper.show(brightSeekbar);
			break;
		case R.id.lightw: {
			// Toggles the stored flag, swaps the matching cached bitmap into the factory, commits,
			// and then asks the factory to redraw.
			boolean b = preferences.getBoolean("bg", true);
			Log.i("info", b+"   ->boolean");
			SharedPreferences.Editor editor = preferences.edit();
			if (b) {
				if (blackBg == null) {
					blackBg = BitmapFactory.decodeResource(getResources(), android.R.color.black);
				}
				bookPageFactory.setBgBitmap(blackBg);
				editor.putBoolean("bg", false);
			} else {
				if (normalBg == null) {
					normalBg= readBitMap(R.drawable.bookbg);
				}
				bookPageFactory.setBgBitmap(normalBg);
				editor.putBoolean("bg", true);
			}
			editor.commit();
			bookPageFactory.changeBackground();
		}
			break;
		case R.id.catelog:
			// The catalog titles go to the catalog screen, and its jump result comes back through
			// onActivityResult.
			BookmarkCategoryActivity.start(this, getChapters(), fileLocation);
			break;
		default:
			break;
		}
	}

	private String[] getChapters() {
		List<String> list = epubDatas.getCatalogTitles();
		String[] arr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i);
		}
		return arr;
	}

	@Override
	protected void onPause() {
		// Stores the current chapter, offset, global offset and total size under readId; this is
		// the record onCreate reads back with getReadNumber.
		CurrentReadMessage current = new CurrentReadMessage(readId, BookShelfItem.ShelfType.book, bookPageFactory.getCurrentOffset(), bookPageFactory.getCurrentChapterIndex());
		current.allOffset = bookPageFactory.getGlobalOffset();
		current.size = bookPageFactory.allSize;
		util.setReadNumber(current);

		panelWrapper.hide();
		super.onPause();
	}

	/** Switches the page widget to software rendering via reflection, if the platform supports it. */
	private void setLayerType() {
		Method method = null;
		try {
			// getMethod throws when View has no setLayerType; the exception is logged, method
			// stays null, and the invoke below is skipped.
			Class clazz = Class.forName("android.view.View");
			method = clazz.getMethod("setLayerType", int.class, Paint.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (method != null) {
			try {
				method.invoke(pageWidget, View.LAYER_TYPE_SOFTWARE, null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFinish() {
		if (normalBg != null) {
			normalBg.recycle();
		}
		if (blackBg != null) {
			blackBg.recycle();
		}
		bookPageFactory.destroy();
		finish();
	}

	HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(Parsers.getBalanceParser());
	int count = 0;
	

	/**
	 * Decodes the resource from a raw stream as ARGB_8888 with the purgeable and input-shareable
	 * options set.
	 */
	public Bitmap readBitMap(int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is,null,opt);
	}
	
}
