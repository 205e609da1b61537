/*
 * Shows the user's recharge records or spending (deduct) records in one list, with tab buttons to
 * switch and a button to load more. Shared fields carry the paging state. category picks the
 * record kind, count is the page to request, total is echoed from the last reply, and list
 * accumulates the rows. chargemoney() and consumptionrecode() set headers, reset list and count,
 * and start the matching task. The add-more button only bumps count and reruns the task, so rows
 * append. Each task's onPostExecute adds its rows to list and sets a new SimpleAdapter over the
 * whole list.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.DedductItem;
import com.tortemex.openbook.entity.Deducts;
import com.tortemex.openbook.entity.RechargeItem;
import com.tortemex.openbook.entity.Recharges;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.renmevik.loader.service.HttpTextLoadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordActivity extends IfengOpenBaseActivity implements
		View.OnClickListener {
	Context context;
	LayoutInflater inflater;

	FrameLayout framLayout;
	TextView tv1, tv2, tv3;
	/**
	 * 1 means recharge records and 2 means deduct records. onClick uses it to choose which task
	 * the add-more button reruns.
	 */
	int category = 1;
	/**
	 * Page number sent as the page query parameter. It is reset to 1 on every tab load and raised
	 * by one for each add-more press.
	 */
	int count = 1;
	/**
	 * Taken from the last reply and sent back in the next request. Unlike count, a tab switch does
	 * not reset it.
	 */
	int total = 0;
	// whether pressing the tab button reloads its records
	boolean chargemoney_c = true, consumptionrecode_c = true;
	Button chargemoney, consumptionrecode, add_more;
	ImageView back, bookShop, bookshlef;
	TextView myrecod;
	ListView listview;
	List<Map<String, Object>> list;
	SimpleAdapter simpleAdapter;
	private AccountHelper helper;

	HttpTextLoadService<Recharges> loadService = new HttpTextLoadService<Recharges>(
			Parsers.getRecharegesParser());
	HttpTextLoadService<Deducts> loadDeduct = new HttpTextLoadService<Deducts>(
			Parsers.getDeductsParser());
	List<RechargeItem> listRecharge;
	List<DedductItem> listDedductItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrecodepage);
		bookShop = (ImageView) findViewById(R.id.bookstore_btn);
		bookshlef = (ImageView) findViewById(R.id.bookshelf_btn);
		back = (ImageView) findViewById(R.id.back_btn);

		myrecod = (TextView) findViewById(R.id.title_type);

		myrecod.setText("我的记录");

		helper = getIfengOpenApp().getAccountHelper();

		bookshlef.setOnClickListener(this);
		back.setOnClickListener(this);
		bookShop.setOnClickListener(this);
		context = this;
		// init() loads recharge records at once. Both tab flags are still true, so a first tap on
		// the recharge tab loads them again.
		init();
	}

	public void init() {

		inflater = getLayoutInflater();
		framLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		add_more = (Button) findViewById(R.id.record_add_more);

		chargemoney = (Button) findViewById(R.id.chargemoney);
		consumptionrecode = (Button) findViewById(R.id.consumptionrecode);
		listview = (ListView) findViewById(R.id.listView1);
		chargemoney.setOnClickListener(this);
		consumptionrecode.setOnClickListener(this);
		add_more.setOnClickListener(this);

		chargemoney();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_add_more:
			// count is raised before the task starts, and doInBackground reads the new value.
			// After the first page, a press requests page=2. list is not replaced, so those rows
			// add to the rows already shown.
			count++;
			switch (category) {
			case 1:
				new getRechargeTask().execute(helper.getSessionId());
				return;
			case 2:
				new getDeductTask().execute(helper.getSessionId());
				return;
			default:
				return;
			}
		case R.id.chargemoney:
			// The flag is false only while this tab's records are the last ones loaded through
			// buttonSwitch. A repeat tap then just shows a toast.
			if (chargemoney_c) {
				Toast.makeText(context, "数据刷新！", Toast.LENGTH_SHORT).show();

				chargemoney();
				buttonSwitch("chargemoney");
			} else {
				Toast.makeText(context, "已是最新数据", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.consumptionrecode:
			if (consumptionrecode_c) {
				Toast.makeText(context, "数据刷新！", Toast.LENGTH_SHORT).show();
				consumptionrecode();
				buttonSwitch("consumptionrecode");
			} else {
				Toast.makeText(context, "已是最新数据！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bookshelf_btn:

			Intent bookshelfIntent = new Intent(this, BookShelfActivity.class);
			startActivity(bookshelfIntent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.bookstore_btn:

			Intent bookstoreIntent = new Intent(this,
					BookstoreDetailBaseActivity.class);
			startActivity(bookstoreIntent);
			ActivitysManager.addActivity(this);
			break;

		}

	}

	public void chargemoney() {
		// A fresh list drops the rows of the other tab or earlier pages. onPostExecute appends to
		// whatever list refers to when it runs.
		list = new ArrayList<Map<String, Object>>();
		count = 1;
		category = 1;
		tv1.setText("充值方式");
		tv2.setText("充值金额");
		tv3.setText("充值日期");
		new getRechargeTask().execute(helper.getSessionId());
	}

	public void consumptionrecode() {

		list = new ArrayList<Map<String, Object>>();
		count = 1;
		category = 2;
		tv1.setText("书名");
		tv2.setText("消费书币");
		tv3.setText("消费日期");
		new getDeductTask().execute(helper.getSessionId());
	}

	/**
	 * The parameter hides the category field. Loading one tab clears its own flag and sets the
	 * other tab's flag, so only the other tab reloads on its next tap. Any other string sets both
	 * flags.
	 */
	private void buttonSwitch(String category) {
		if ("chargemoney".equals(category)) {
			chargemoney_c = false;
			consumptionrecode_c = true;
		} else if ("consumptionrecode".equals(category)) {
			chargemoney_c = true;
			consumptionrecode_c = false;
		} else {
			chargemoney_c = true;
			consumptionrecode_c = true;
		}
	}

	private class getRechargeTask extends AsyncTask<String, Object, Recharges> {

		@Override
		protected Recharges doInBackground(String... params) {

			String sessionId = params[0];
			String baseUrl = "http://mobile.book.example/RC/user/recharge.htm";
			// count and total are read on the background thread when the task runs. With count 2
			// and total 37 the query ends in "&page=2&total=37".
			String url = baseUrl + "?sessionId=" + sessionId + "&page=" + count
					+ "&total=" + total;
			Recharges bl = loadService.load(url);
			return bl;
		}

		@Override
		protected void onPostExecute(Recharges result) {
			listRecharge = new ArrayList<RechargeItem>();
			if (result != null) {
				// Kept so the next request for this category, or the other one, sends it back.
				total = Integer.valueOf(result.getTotal());
				listRecharge = result.getRechargeList();
				// Each RechargeItem becomes a map with keys name, money and time. These keys must
				// match the from array of the adapter below.
				for (int i = 0; i < listRecharge.size(); i++) {
					RechargeItem tiem = new RechargeItem();
					tiem = listRecharge.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", tiem.getName());

					map.put("money", tiem.getMoney());

					map.put("time", tiem.getTime());

					list.add(map);

				}
				// The adapter is rebuilt over the whole accumulated list, so all loaded pages show
				// together. name fills fangshi, money fills jine and time fills data.
				simpleAdapter = new SimpleAdapter(context, list,
						R.layout.myrecodepage_item, new String[] { "name",
								"money", "time" }, new int[] { R.id.fangshi,
								R.id.jine, R.id.data });

				listview.setAdapter(simpleAdapter);
			} else {
				// A null reply leaves list and the current adapter as they were, so the rows
				// already shown remain.
				Log.i("info", "Error");
			}

		}

	}

	private class getDeductTask extends AsyncTask<String, Object, Deducts> {

		@Override
		protected Deducts doInBackground(String... params) {

			String sessionId = params[0];
			String baseUrl = "http://mobile.book.example/RC/user/deduct.htm";
			String url = baseUrl + "?sessionId=" + sessionId + "&page=" + count
					+ "&total=" + total;
			Deducts bl = loadDeduct.load(url);
			return bl;
		}

		@Override
		protected void onPostExecute(Deducts result) {
			listDedductItems = new ArrayList<DedductItem>();
			if (result != null) {
				total = Integer.valueOf(result.getTotal());
				listDedductItems = result.getDeductList();
				for (int i = 0; i < listDedductItems.size(); i++) {
					DedductItem item = new DedductItem();
					item = listDedductItems.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// Deduct rows use the keys bookName, fee and time but fill the same three
					// views as recharge rows. The headers set in consumptionrecode relabel the
					// columns.
					map.put("bookName", item.getBookName());

					map.put("fee", item.getFee());

					map.put("time", item.getTime());

					list.add(map);

				}
				simpleAdapter = new SimpleAdapter(context, list,
						R.layout.myrecodepage_item, new String[] { "bookName",
								"fee", "time" }, new int[] { R.id.fangshi,
								R.id.jine, R.id.data });
				listview.setAdapter(simpleAdapter);
			} else {
				Log.i("info", "Error");
			}

		}

	}

}
