/*
 * Reuses the category book list and overrides page loading and item clicks. loadPage builds
 * requests the same way as its parent: it writes page and total into the inherited URL and records
 * loadNo for the callback. Its click handler assumes exactly one header row above the books.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.tortemex.openbook.datas.BookListDetailDatas;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.UrlUtils;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

import java.util.HashMap;

/**
 * 原创
 * 
 */
public class OriginalsActivity extends OrginalsListActivity implements LoadListener, OnItemClickListener {

	@Override
	public boolean loadPage(int pageNo, int pageSize) {
		loadNo = pageNo;
		HashMap<String, String> queries = UrlUtils.getQueries(url);
		queries.put("page", pageNo + "");
		queries.put("total", pageSum + "");
		String myUrl = UrlUtils.setQueries(url, queries);
		loader.startLoading(new LoadContext<String, Context, Object>(myUrl, this), BookListDetailDatas.class);
		return false;
	}

	/**
	 * Hides the inherited title bar; nothing in this class calls it.
	 */
	public void initTitleView() {
		titleType.setVisibility(View.GONE);
	}

	/**
	 * 列表首项为推荐头部，书目从第二项开始
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, and position p from 1 to count maps to item p-1; a tap on
		// position 1, for example, opens the first book.
		if (position != 0 && position <= booksAdapter.getCount()) {
			Bookstore s = (Bookstore) booksAdapter.getItem(position - 1);
			BookInforActivity.start(this, s.getId(), "cat_original");
			ActivitysManager.addActivity(this);
		}
	}

}
