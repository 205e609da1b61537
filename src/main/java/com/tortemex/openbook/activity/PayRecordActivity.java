/*
 * Lists the user's recharge records using the paging that BaseRecordActivity sets up. onCreate
 * sets the column titles and the header, binds a RecordAdapter over an initially empty list to the
 * pager, and registers for Recharges results. loadPage requests one page with the session id, page
 * number, last total and type. loadComplete wraps the returned items as content for that page with
 * size 15 and saves the total for the next request. onDestroy removes the listener again.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.os.Bundle;

import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.RecordAdapter;
import com.tortemex.openbook.entity.RechargeItem;
import com.tortemex.openbook.entity.Recharges;
import com.tortemex.openbook.widget.BookStoreList;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.LoadContext;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 充值记录
 */
public class PayRecordActivity extends BaseRecordActivity {
	ArrayList<RechargeItem> arraylist;
	RecordAdapter recordAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_pay);
		// Three column titles (recharge method, amount and date), set before addHeader runs.
		colTitle=new String[]{"充值方式","充值金额","充值日期"};
		list = (BookStoreList)findViewById(R.id.book_list);
		addHeader();
		arraylist =new ArrayList<RechargeItem>();
		recordAdapter =new RecordAdapter(arraylist);
		list.setAdapter(recordAdapter);
		list.bindPageManager(getPager());
		// Registered once the list is bound to the pager; onDestroy removes the same listener
		// after the base teardown.
		loader.addListener(this, Recharges.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.removeListener(this, Recharges.class);
	}
	

	@Override
	public boolean loadPage(int pageNo, int pageSize) {
		// Saved before the load starts so loadComplete can report the result against this page.
		loadNo = pageNo;
		String request = "http://mobile.books.example/RC/user/recharge.htm?sessionId="+helper.getSessionId()
				+ "&page=" + loadNo + "&total=" + pageSum+ "&type="+type;
		loader.startLoading(new LoadContext<String, Context, Object>(request, this), Recharges.class);
		return false;
	}
	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		Recharges recharges =(Recharges) context.getResult();
		// Page content uses size 15 and the server total, and that total is then saved as pageSum
		// to be sent with the next request.
		SimpleLoadContent<List<RechargeItem>> content =new SimpleLoadContent<List<RechargeItem>>(loadNo,15,recharges.getTotal(), recharges.getRechargeList());
		pageSum=recharges.getTotal();
		getPager().notifyPageLoad(256, loadNo, recharges.getTotal(), content);
	}
}
