/*
 * Base screen for record lists. On creation it sets the record layout, takes a bean loader from a
 * new IfengOpenApp and finds the BookStoreList. It serves as both load listener and page loader
 * for one lazily built PageManager. Here loadPage starts nothing and returns false, and a failed
 * load is reported back to that pager. Subclasses may put a title header above the list with
 * addHeader.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.tortemex.book.util.Account;
import com.tortemex.openbook.statistics.IfengOpenApp;
import com.jaltavia.app.BaseActivity;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.pelvolia.book.view.BookStoreList;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

public class BaseRecordActivity extends BaseActivity implements LoadListener,
		PageLoader<Object> {
	/**
	 * Read once when the object is constructed, before onCreate runs.
	 */
	Account user = BookApp.getUserBean();
	protected PageManager<Object> pageManager;
	protected BeanLoader loader;
	protected BookStoreList list;
	int pageSum;
	IfengOpenApp openapp;
	int loadNo;
	protected String requestUrl;
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumer_record);
		openapp = new IfengOpenApp(this);
		loader = openapp.getBeanLoader();
		list = (BookStoreList) findViewById(R.id.book_list);

	}

	@Override
	public PageManager<Object> getPager() {
		// Built on first call only, so every caller shares the one pager bound to this activity.
		if (pageManager == null) {
			pageManager = new PageManager<Object>(this, 15);
		}
		return pageManager;
	}

	@Override
	public boolean loadPage(int pageStart, int pageSum) {

		return false;
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {

	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		// Reports pageSum, which this class never assigns, so it is 0 unless a subclass sets it.
		getPager().notifyPageLoad(4096, pageSum, 0, null);
	}
	protected void addHeader() {
		View view = LayoutInflater.from(this).inflate(R.layout.record_title_info, null);
		// Needs list to be set by onCreate first; the header goes above the list rows.
		list.addHeaderView(view);
	}
}
