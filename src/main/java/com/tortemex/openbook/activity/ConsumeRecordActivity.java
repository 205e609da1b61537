/*
 * Shows the user's consumption records as a paged table. Its three column titles are set before
 * addHeader builds the table header. BaseRecordActivity supplies the list, loader, pager, helper
 * and paging counters. loadPage requests one page of deductions for the session id held by helper,
 * and loadComplete hands the returned list to the pager as a page of 15.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.os.Bundle;

import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.DeductAdapter;
import com.tortemex.openbook.entity.DedductItem;
import com.tortemex.openbook.entity.Deducts;
import com.tortemex.openbook.widget.BookStoreList;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class ConsumeRecordActivity extends BaseRecordActivity {

	DeductAdapter deductAdapter;

	ArrayList<DedductItem> array;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_pay);
		// colTitle must be set before addHeader is called below.
		colTitle = new String[] { "书名", "消费书币" , "消费日期" };
		list = (BookStoreList) this.findViewById(R.id.book_list);
		addHeader();
		array = new ArrayList<DedductItem>();
		deductAdapter = new DeductAdapter(array);
		
		list.setAdapter(deductAdapter);
		list.bindPageManager(this.getPager());
		// Registered for Deducts results until onDestroy removes it.
		loader.addListener(this, Deducts.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.removeListener(this, Deducts.class);
	}

	@Override
	public boolean loadPage(int page, int pageSize) {
		loadNo = page;
		// For example, page 2 after a reported total of 30 sends page=2&total=30 with the current
		// session id.
		String request = "http://mobile.book.tortemex.com/RC/user/deduct.htm?sessionId=" + helper.getSessionId() + "&page=" + loadNo + "&total=" + pageSum;
		loader.startLoading(new LoadContext<String, Context, Object>(request, ConsumeRecordActivity.this), Deducts.class);
		return false;
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		Deducts deducts = (Deducts) context.getResult();
		SimpleLoadContent<List<DedductItem>> content = new SimpleLoadContent<List<DedductItem>>(loadNo, 15, deducts.getTotal(), deducts.getDeductList());
		// The total is kept so the next page request sends it back to the server.
		pageSum = deducts.getTotal();
		getPager().notifyPageLoad(256, loadNo, deducts.getTotal(), content);
	}

}
