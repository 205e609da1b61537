/*
 * Reader for a downloaded photo album that is stored as an unpacked EPUB folder. onCreate reads
 * the album id and folder path from the intent and parses the folder with EpubUtil. It then builds
 * an AlbumFlingGallery with one WebView page per catalog entry, starting at the saved reading
 * position. A script injected into each page calls back through jsInterface to toggle full screen.
 * onPause saves the current page through BookShelfUtil.
 */
package com.tortemex.openbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.R;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.EpubUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class AlbumReadActivity extends Activity {

	private static final int IMAGE_WIDTH = -1;
	private static final int IMAGE_HEIGH = -1;
	protected AlbumFlingGallery mGallery;

	/**
	 * Holds one null label per catalog entry, used only to size the gallery adapter; getView
	 * builds each page from catalogItems.
	 */
	private String[] mLabelArray;
	public String targetFolder;
	public long allSize;
	public String readId;
	public BookShelfUtil util;
	public TextView brower_title;
	public LinearLayout galleryLayout;
	public WebView webPhoto;
	public RelativeLayout gallery_relative;
	public String albumPath;
	public EpubDatas epubDatas;
	public List<String> catalogItems;
	public Boolean fullScreen = false;
	private View gallery_view;// 底部栏
	private Button back_btn;
	/**
	 * Set to false by initDatas when the folder cannot be parsed, and onCreate then finishes
	 * instead of reading.
	 */
	public Boolean isSuccess = true;

	/**
	 * Parses the album folder; a null result or an IOException sets isSuccess to false, and
	 * nothing happens when targetFolder is null or empty.
	 */
	public void initDatas() {
		if (targetFolder != null && targetFolder.length() > 0) {
			try {
				epubDatas = EpubUtil.getMagAlbumEpubDatas(targetFolder);
				if (epubDatas == null) {
					isSuccess = false;
				}
			} catch (IOException e) {
				isSuccess = false;
			}
		}
	}

	/**
	 * Puts the EPUB subject in the title bar and builds the gallery only when the catalog has
	 * entries; otherwise it shows a toast and leaves the screen open.
	 */
	public void startRead() {
		catalogItems = epubDatas.getCatalogItems();
		epubDatas.getTitle();
		String subject = epubDatas.getSubject();

		brower_title.setText(subject);
		if (catalogItems != null && catalogItems.size() > 0) {
			initFlingView();
		} else {
			Toast.makeText(this, "获取列表数据失败!", Toast.LENGTH_LONG).show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除头部
		setContentView(R.layout.album_read);
		util = new BookShelfUtil(this);
		Intent intent = getIntent();
		if (intent != null) {
			readId = intent.getStringExtra("id");
			targetFolder = intent.getStringExtra("path");
			// The trailing slash lets page paths from the EPUB map be appended directly, and the
			// same string serves as the WebView base URL.
			albumPath = targetFolder + "/";
		}
		// Views are found before initDatas and startRead because startRead writes into
		// brower_title.
		initView();
		initDatas();
		if (isSuccess) {
			startRead();
		} else {
			Toast.makeText(this, "数据格式错误", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void initView() {
		gallery_view = findViewById(R.id.image_browse_gallery);
		galleryLayout = (LinearLayout) findViewById(R.id.gallery_view);
		brower_title = (TextView) findViewById(R.id.brower_gallery_title);
		gallery_relative = (RelativeLayout) findViewById(R.id.brower_gallery_relative);
		back_btn = (Button) findViewById(R.id.back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initFlingView() {
		mGallery = new AlbumFlingGallery(this);
		// Restores the last saved page: goalIndex is zero-based and the counter is one-based, so
		// saved chapter 4 shows "5/N".
		CurrentReadMessage readMessage = util.getReadNumber(readId, BookShelfItem.ShelfType.album.name(), false);
		if (readMessage != null) {
			mGallery.goalIndex = readMessage.currentChapter;
			refreshButtomMessage(mGallery.goalIndex + 1);
		}

		mGallery.setPaddingWidth(3);
		mLabelArray = new String[catalogItems.size()];
		// Updates the "page/total" counter each time the gallery selects a new item.
		mGallery.setOnItemSelectedChanged(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				refreshButtomMessage(position + 1);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_list_item_1, mLabelArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Creates a new WebView on every call, ignoring convertView. JavaScript and file
				// access are enabled, but pages loaded from file URLs are denied file and
				// universal cross-origin access.
				webPhoto = new WebView(AlbumReadActivity.this);
				WebSettings webSettings = webPhoto.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
				webSettings.setBuiltInZoomControls(true); // 系统级支持双击
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webPhoto.addJavascriptInterface(jsInterface, "jsInterface");
				// 去除滚动条
				webPhoto.setScrollBarStyle(0);

				// For an out-of-range position, only refreshes the counter for the current page
				// and returns no view.
				if (position < 0 || position >= getCount()) {
					refreshButtomMessage(mGallery.mCurrentPosition + 1);
					return null;
				}
				// The catalog id maps to a path relative to the album folder, and the page's HTML
				// is read line by line and joined without line breaks.
				String photoId = catalogItems.get(position);
				String photoUrl = epubDatas.getDatasMap().get(photoId);
				File file = new File(albumPath + photoUrl);
				StringBuffer contents = new StringBuffer();
				boolean readOk = true;
				try {
					BufferedReader reader = new BufferedReader(
							new FileReader(file));
					String text = null;
					// repeat until all lines is read
					while ((text = reader.readLine()) != null) {
						contents.append(text);
					}
					reader.close();
				} catch (Exception e) {
					readOk = false;

				}
				// Appends a script that forwards any click in the page to jsInterface.onClick and
				// loads the HTML with the album folder as base, so relative image paths resolve;
				// unreadable files show the bundled error page.
				if (readOk && file.exists()) {
					String data = contents.toString();
					data = data
							+ "<script type=\"text/javascript\">document.addEventListener(\"click\",function(){jsInterface.onClick()},true);</script>";
					webPhoto.loadDataWithBaseURL("file://" + albumPath, data,
							"text/html", "utf8", null);
				} else {
					webPhoto.loadUrl("file:///android_asset/error.html");
				}
				return webPhoto;
			}
		});
		// Non-circular, so paging stops at the first and last page.
		mGallery.setIsGalleryCircular(false);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		galleryLayout.addView(mGallery, layoutParams);
	}

	/**
	 * Exposed to pages as "jsInterface". The JavaScript bridge calls it off the UI thread, so the
	 * toggle is posted with runOnUiThread before it touches views and window flags.
	 */
	Object jsInterface = new Object() {
		@JavascriptInterface
		public void onClick() {
			AlbumReadActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlbumReadActivity.this.onClick();
				}
			});
		}
	};

	/**
	 * Switches between full screen with the title bar hidden and the normal window with the title
	 * bar shown.
	 */
	public void onClick() {
		if (!fullScreen) {
			gallery_relative.setVisibility(View.GONE);
			fullScreen = true;
			AlbumReadActivity.this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			gallery_relative.setVisibility(View.VISIBLE);
			AlbumReadActivity.this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullScreen = false;
		}
	}

	/**
	 * position is one-based. The catalog size is also stored in allSize, which onPause saves as
	 * the album size.
	 */
	public void refreshButtomMessage(int position) {
		TextView page_count = (TextView) gallery_view
				.findViewById(R.id.page_count);
		page_count.setText(position + "/" + catalogItems.size());
		allSize = catalogItems.size();
	}

	// ============INNER CLASSES===========================

	private class PreBtnListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			mGallery.movePrevious();
		}
	}

	private class NexBtnListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			mGallery.moveNext();
		}
	}

	@Override
	protected void onPause() {
		// the gallery is only created when the album data could be read
		if (mGallery != null) {
			int goalPosition = mGallery.mCurrentPosition;
			// Stopping on the last page saves position 0, so a finished album reopens at its
			// start; with 10 pages, index 9 is saved as 0. The position is stored both as the
			// chapter and as allOffset.
			if (mLabelArray != null && mLabelArray.length == goalPosition + 1) {
				goalPosition = 0;
			}
			CurrentReadMessage currentReadMessage = new CurrentReadMessage(readId,
					BookShelfItem.ShelfType.album, 0, goalPosition);
			currentReadMessage.allOffset = goalPosition;
			currentReadMessage.size = allSize;

			util.setReadNumber(currentReadMessage);
		}
		super.onPause();
	}

}
