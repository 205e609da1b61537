/*
 * Shows a paged chapter list for the book whose id comes in the "bookid" extra. The list, loader,
 * pager, loadNo and pageSum come from BaseCatalogActivity. loadPage requests one chapter page
 * along with the current total, and loadComplete copies the chapters into a new list and reports
 * it to the pager as a page of 15. Leaving through the back button or the back key reopens
 * BookInforActivity for the same book with source "search".
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.Catalog_Intro_Adapter;
import com.tortemex.openbook.entity.Catalog;
import com.tortemex.openbook.entity.Catalog_Item;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.widget.BookStoreList;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class CatalogActivity extends BaseCatalogActivity implements View.OnClickListener {

	Catalog_Intro_Adapter deductAdapter;

	ArrayList<Catalog_Item> array;

	String bookId;

	List<Catalog_Item> list1;

	@InjectView(id = R.id.title_top)
	TextView title;

	@InjectView(id = R.id.bookshelf_btn)
	ImageView bookshelfView;

	@InjectView(id = R.id.back_chinese_btn)
	ImageView backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalog_all);
		// list must be assigned here, before setAdapter and bindPageManager below use it.
		list = (BookStoreList) this.findViewById(R.id.book_list);
		bookId = getIntent().getStringExtra("bookid");
		array = new ArrayList<Catalog_Item>();
		title.setText("总目录");

		deductAdapter = new Catalog_Intro_Adapter(array);

		list.setAdapter(deductAdapter);
		list.bindPageManager(this.getPager());
		// Registered after the pager is bound and removed again in onDestroy.
		loader.addListener(this, Catalog.class);
		backView.setOnClickListener(this);
		bookshelfView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.removeListener(this, Catalog.class);
	}

	@Override
	public boolean loadPage(int page, int pageSize) {
		this.loadNo = page;
		// For example, book id 12 with pageSum 0 asking for page 1 sends id=12&total=0&page=1.
		String request = "http://mobile.book.tortemex.com/RC/book/chapter.htm?id=" + bookId + "&total=" + pageSum + "&" + "page=" + loadNo;
		loader.startLoading(new LoadContext<String, Context, Object>(request, CatalogActivity.this), Catalog.class);
		return false;
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		Catalog deducts = (Catalog) context.getResult();
		// A fresh list is built for each response, holding every chapter the Catalog returned.
		list1 = new ArrayList<Catalog_Item>();
		for (Catalog_Item de : deducts.getchapters()) {
			list1.add(de);
		}
		SimpleLoadContent<List<Catalog_Item>> content = new SimpleLoadContent<List<Catalog_Item>>(loadNo, 15, deducts.getTotal(), list1);
		pageSum = deducts.getTotal();
		getPager().notifyPageLoad(256, loadNo, deducts.getTotal(), content);
	}

	/**
	 * Every branch, including unknown ids, ends at the finish() call after the switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookshelf_btn:
			Intent intent = new Intent(this, BookShelfActivity.class);
			this.startActivity(intent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.back_chinese_btn:
			BookInforActivity.start(this, bookId, "search");
			ActivitysManager.addActivity(this);
			this.finish();
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reopens the book's info screen and finishes this one, then still passes the
		// event to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BookInforActivity.start(this, bookId, "search");
			this.finish();
		}
		return super.onKeyDown(keyCode, event);

	}

}
