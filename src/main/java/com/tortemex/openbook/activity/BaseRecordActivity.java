/*
 * Base screen for paged record lists: it loads the record_pay layout and takes the account helper
 * and bean loader from the app. It acts as both load listener and page loader for its own lazily
 * built PageManager. loadPage here starts no load and returns false, and a load failure is
 * reported to the pager with pageSum. addHeader puts the three colTitle entries above list as a
 * column header row.
 */
package com.tortemex.openbook.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.widget.BookStoreList;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

public class BaseRecordActivity extends IfengOpenBaseActivity implements LoadListener ,PageLoader<Object>{
	
    protected String requestUrl;//请求URL
    protected BookStoreList list;
    protected BeanLoader loader;
    protected PageManager<Object> pageManager;
    int loadNo;
    int type = 0;
    /**
     * Passed to the pager on load failure; it stays 0 unless a subclass sets it.
     */
    int pageSum;
    protected AccountHelper helper;
    
	/**
	 * Column titles read by addHeader; all three slots are expected to be set before it runs.
	 */
	protected String[] colTitle = new String[3];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_pay);
		helper = getIfengOpenApp().getAccountHelper();
		loader = getIfengOpenApp().getBeanLoader();
	}
	
	@Override
	public PageManager<Object> getPager() {
		// Created on first use with this activity as its loader and 15 as the second argument;
		// later calls return the same instance.
		if (pageManager == null) {
			pageManager = new PageManager<Object>(this,
					15);
		}
		return pageManager;
	}

	@Override
	public boolean loadPage(int pageNo, int pageSize) {
		return false;
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		getPager().notifyPageLoad(4096, pageSum,
				0, null);
	}
	
	/**
	 * Precondition: list must already be set, because the inflated header is added to it. The row
	 * is inflated without a parent, and each of the three title cells gets text size 17.
	 */
	protected void addHeader() {
		// 显示列名
		View view = LayoutInflater.from(this).inflate(R.layout.record_title_info,
				null);
		TextView span1 = (TextView) view.findViewById(R.id.span1);
		TextView span2 = (TextView) view.findViewById(R.id.span2);
		TextView span3 = (TextView) view.findViewById(R.id.span3);
		span1.setText(colTitle[0]);
		span1.setTextSize(17);
		span2.setText(colTitle[1]);
		span2.setTextSize(17);
		span3.setText(colTitle[2]);
		span3.setTextSize(17);
		list.addHeaderView(view);
	}

}
