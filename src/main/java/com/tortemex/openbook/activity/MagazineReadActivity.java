/*
 * Reads a downloaded magazine, unpacked in the folder given by the "path" extra, inside a WebView.
 * onCreate parses that folder into EpubDatas, then either resumes at the saved chapter index or
 * shows the catalog page. Links tapped in the catalog update current_index through the
 * WebViewClient and switch to content mode. isRead tells content mode, with both bars visible and
 * Back returning to the catalog, apart from catalog mode. onPause saves current_index through
 * BookShelfUtil under the id extra.
 */
package com.tortemex.openbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.R;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.EpubUtil;
import com.jaltavia.app.BaseActivity;

import java.io.IOException;

/**
 * 期刊阅读页面
 */
public class MagazineReadActivity extends BaseActivity implements View.OnClickListener {
	public WebView webView;// webView视图组件

	public RelativeLayout titleRelative;// 标题部分，用于选择目录
	public RelativeLayout buttomRelative;// 目录内表情部分，用于章节部分排版

	public String readId;// 阅读内容的id
	public String targetFolder;// 期刊所需的路径
	public String magazinePath;// 期刊动路径;
	
	public Button backButton;// 返回按钮
	public Button dirButton;// 目录按钮
	public Button preButton;// 上一页按钮
	public Button nextButton;// 下一页按钮

	public TextView titleView;// 标签组件

	public Boolean isRead = false;// 是否在阅读
	public Boolean isSuccess = true;// 是否成功解析数据
	
	public EpubDatas epubDatas;// epub辅助数据类，解析所需要的epub文件
	public int current_index;// 当前内容内容位置
	public int allItems;// 所有的内容
	public BookShelfUtil util;// 书架辅助类，可以实现阅读的记录
	public long allSize;// 文件的大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_read);
		Intent intent = this.getIntent();
		if (intent != null) {
			readId = intent.getStringExtra("id");
			targetFolder = intent.getStringExtra("path");
			magazinePath = "file://" + targetFolder + "/";
			
		}
		
		// With a missing or empty path nothing is set up and util stays null, so onPause saves
		// nothing.
		if (targetFolder != null && targetFolder.length() > 0) {
			util = new BookShelfUtil(this);// 初始化书架辅助类
			// isSuccess starts true and only initDatas sets it to false, so data loading must run
			// before the check below.
			initDatas();// 初始化
			initView();// 初始化所必须的组件
			if (isSuccess) {
				allItems = epubDatas.getCatalogItems().size();// 得到所有内容项
				// A missing record leaves current_index at its default 0.
				CurrentReadMessage readMessage = util.getReadNumber(readId, BookShelfItem.ShelfType.magazine.name(), false);
				if (readMessage != null) {
					current_index = readMessage.currentChapter;// 设置当前的阅读的下标
				}
				// Index 0 is treated as having no saved position and opens the catalog. Any other
				// index reloads that chapter directly.
				if(current_index != 0) {
					loadWeb(epubDatas.getPreUrl(current_index));// 加载部分页面至webview
				} else {
					showCatalog();// 显示目录信息
				}
			} else {
				Toast.makeText(this, "数据格式错误", Toast.LENGTH_LONG).show();
				finish();
			}
		}

	}

	/**
	 * 加载部分页面至webview
	 * @param url 所需要加载的网页
	 */
	public void loadWeb(String url) {
		// showContent runs after every chapter load, which refreshes the title and the pre/next
		// buttons for the new current_index.
		webView.loadUrl(magazinePath + url);
		showContent();// 显示内容
	}

	/**
	 * 加载目录
	 */
	public void showCatalog() {
		isRead = false;
		titleRelative.setVisibility(View.GONE);// 设置标题组件隐藏
		buttomRelative.setVisibility(View.GONE);// 设置目录部分隐藏
		// Each time the catalog is shown, the settings are applied again and a new WebViewClient
		// replaces the previous one.
		setWebView();// 加载目录至webView
	}

	/**
	 * 加载目录至webView，加载地址由目录对应的路径得出。添加按链接关联事件监听
	 */
	public void setWebView() {
		String catalogPath = magazinePath + epubDatas.getCatalog();// 目录路径根据当前的路径和对应的epubdatas的路径结合得出
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(catalogPath);// 在webView中导入地址路径
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link followed in the WebView sets the chapter index from its URL. Returning
				// the superclass result lets the WebView go on loading the link itself.
				current_index = epubDatas.getItemIndex(url);// 获得当前位置对应的下标
				showContent();
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// 当出现错误，显示网页错误
				webView.loadUrl("file:///android_asset/error.html");
			}
		});
	}

	/**
	 * 跳到上一节
	 */
	public void preChapter() {
		// The index is decremented before the URL is chosen. The button is shown only when
		// hasPreChapter held for the old index.
		current_index--;// 当前的位置向前移动一个位置
		loadWeb(epubDatas.getPreUrl(current_index));
	}

	/**
	 * 跳到下一节
	 */
	public void nextChapter() {
		// The index is incremented before the URL is chosen, and the button is shown only when
		// hasNextChapter held.
		current_index++;
		loadWeb(epubDatas.getNextUrl(current_index));
	}

	/**
	 * 加载需要查看的内容
	 */
	public void showContent() {
		// allSize is the catalog item count, not a byte size, and onPause stores it as the
		// record's size.
		allSize = allItems;
		isRead = true;
		titleView.setText(epubDatas.getTitle());
		titleRelative.setVisibility(View.VISIBLE);
		buttomRelative.setVisibility(View.VISIBLE);
		if (epubDatas.hasNextChapter(current_index)) {// 如果还含有下一张
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}
		if (epubDatas.hasPreChapter(current_index)) {// 如果还含有上一张
			preButton.setVisibility(View.VISIBLE);
		} else {
			preButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化页面的组件
	 */
	public void initView() {
		webView = (WebView) findViewById(R.id.web_catalog);
		dirButton = (Button) findViewById(R.id.dir);
		preButton = (Button) findViewById(R.id.btnPre);
		nextButton = (Button) findViewById(R.id.btnNex);
		backButton = (Button) findViewById(R.id.back);
		titleRelative = (RelativeLayout) findViewById(R.id.top_title_relative);
		buttomRelative = (RelativeLayout) findViewById(R.id.buttom_relative);
		titleView = (TextView) findViewById(R.id.catalog_content_title);
		backButton.setOnClickListener(this);// 添加返回部分的监听（按钮）
		dirButton.setOnClickListener(this);// 添加目录部分的监听（按钮）
		preButton.setOnClickListener(this);// 添加上一页部分的监听（按钮）
		nextButton.setOnClickListener(this);// 添加下一页部分的监听（按钮）
	}

	/**
	 * 根据获得当前地址，返回对应的epubDatas,即返回对应的文档信息
	 */
	public void initDatas() {
		if (targetFolder != null && targetFolder.length() > 0) {
			try {
				epubDatas = EpubUtil.getMagAlbumEpubDatas(targetFolder);// 根据paths设置epubData
				if (epubDatas == null) {// 如果未得到对应的内容，标记为失败
					isSuccess = false;
				}
			} catch (IOException e) {
				isSuccess = false;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// In content mode Back returns to the catalog and consumes the key. In catalog mode the
		// default handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode && isRead) {// 点击返回按钮，返回内容所在的目录
			showCatalog();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// The button checks are independent ifs, each mapped to one navigation action.
		if (v == dirButton) {
			showCatalog();// 显示目录部分
		}
		if (v == preButton) {
			preChapter();// 显示上一章部分
		}
		if (v == nextButton) {
			nextChapter();// 显示下一章部分
		}
		if (v == backButton) {
			finish();// 退出本页面
		}
	}
	@Override
	protected void onPause() {
		// The position is saved on every pause once util exists. current_index is stored both as the chapter and as
		// allOffset, and onCreate reads it back as currentChapter.
		CurrentReadMessage currentReadMessage = new CurrentReadMessage(readId,BookShelfItem.ShelfType.magazine,0,current_index);
		currentReadMessage.allOffset = current_index;
		currentReadMessage.size= allSize;
		if (util != null) {
			util.setReadNumber(currentReadMessage);
		}
		super.onPause();
	}

}
