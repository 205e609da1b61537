/*
 * Base screen for paged catalog lists: it loads the catalog_all layout and takes the account
 * helper and bean loader from the app. It serves as both load listener and page loader for its own
 * PageManager. loadPage here starts no load and returns false, and a load failure is reported to
 * the pager with the current pageSum.
 */
package com.tortemex.openbook.activity;

import android.os.Bundle;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.widget.BookStoreList;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

public class BaseCatalogActivity extends IfengOpenBaseActivity implements LoadListener ,PageLoader<Object>{
	
    protected String requestUrl;//请求URL
    protected BookStoreList list;
    protected BeanLoader loader;
    protected PageManager<Object> pageManager;
    int loadNo;
    int type = 0;
    int pageSum;
    protected AccountHelper helper;
    
	protected String[] colTitle = new String[3];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalog_all);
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

}
