/*
 * Shows a fixed list of eight book categories built locally, with no request. Names and drawables
 * come from two parallel lists filled in the same order. Each category's type value comes from the
 * category_value integer array at the same index. A tap toggles the row's selection, records a
 * statistics event with the matching category_from entry and opens BookstoreListActivity for that
 * category.
 */
package com.tortemex.openbook.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookLocalCategoryAdapter;
import com.tortemex.openbook.entity.BookCategory;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.ActivitysManager;
import com.jaltavia.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public ListView listView;

	public TextView categoryView;

	public BookLocalCategoryAdapter bookLocalCategoryAdapter;

	public List<String> nameList = new ArrayList<String>();

	/**
	 * Parallel to nameList: index i in both lists describes the same category.
	 */
	public List<Integer> idList = new ArrayList<Integer>();

	String[] froms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list);
		listView = (ListView) this.findViewById(R.id.category_listview);
		categoryView = (TextView) this.findViewById(R.id.category_rank_title);
		categoryView.setText("图书分类");
		loadLocalCategory();
		// froms is filled after loadLocalCategory, but it is only read in onItemClick, which
		// cannot run before onCreate returns.
		froms = this.getResources().getStringArray(R.array.category_from);

	}

	/**
	 * Order matters here, because the category_value and category_from resource arrays are read
	 * with the same index as these lists.
	 */
	public void initLocalDatas() {
		nameList.add("历史");
		nameList.add("军事");
		nameList.add("社科");
		nameList.add("文学");
		nameList.add("小说");
		nameList.add("经管");
		nameList.add("生活");
		nameList.add("原创");


		idList.add(R.drawable.lishi);
		idList.add(R.drawable.junshi);
		idList.add(R.drawable.sheke);
		idList.add(R.drawable.wenxue);
		idList.add(R.drawable.xiaoshuo);
		idList.add(R.drawable.jingguan);
		idList.add(R.drawable.shenghuo);
		idList.add(R.drawable.yuanchuang);

	}

	public void loadLocalCategory() {
		initLocalDatas();
		List<BookCategory> bookCategoryList = new ArrayList<BookCategory>();
		// category_value needs at least as many entries as nameList, or the loop throws
		// ArrayIndexOutOfBoundsException.
		int[] types = this.getResources().getIntArray(R.array.category_value);
		for (int i = 0; i < nameList.size(); i++) {
			BookCategory bc = new BookCategory();
			bc.localCategoryName = nameList.get(i);
			bc.localCategoryImage = idList.get(i);
			// For example, a type value of 3 gives a URL ending in page=1&total=0&type=3, so every
			// category starts at its first page with no known total.
			bc.localCategoryUrl = "http://mobile.book.tortemex.com/RC/book/category.htm?page=1&total=0&type=" + types[i];
			bookCategoryList.add(bc);
		}
		bookLocalCategoryAdapter = new BookLocalCategoryAdapter(CategoryActivity.this);
		bookLocalCategoryAdapter.setDatas(bookCategoryList);
		bookLocalCategoryAdapter.resetItems();
		listView.setAdapter(bookLocalCategoryAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the tapped row's selected flag and refreshes the adapter before the item is read.
		bookLocalCategoryAdapter.setSelected(position, !bookLocalCategoryAdapter.getSelected(position));
		bookLocalCategoryAdapter.updateData();
		BookCategory bookCategory = (BookCategory) bookLocalCategoryAdapter.getItem(position);
		// 数据收集
		Statistics.addRecord("CDC", "[type=" + froms[position] + "]");
		BookstoreListActivity.start(this, bookCategory.localCategoryUrl, bookCategory.localCategoryName, froms[position]);
		Log.i("info", bookCategory.localCategoryUrl + ",localCategoryName:" + bookCategory.localCategoryName + ",froms:" + froms[position]);
		ActivitysManager.addActivity(CategoryActivity.this);
	}
}
