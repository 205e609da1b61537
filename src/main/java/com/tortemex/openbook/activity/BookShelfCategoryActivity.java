/*
 * Lists the shelf categories and marks the row whose index arrives in the "selected" extra. A tap
 * returns the tapped category string as the "type" extra with RESULT_SELECTED, then finishes. When
 * the tapped row equals the preselected index, no result is set, so the caller keeps its current
 * filter.
 */
package com.tortemex.openbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortemex.openbook.IfengOpenApp;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookShelfCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookShelfCategoryActivity extends Activity{
	/**
	 * Replaced in onCreate by the app's category list, whose order defines the indexes exchanged
	 * with the caller.
	 */
	public static List<String> bookShelfCategory = new ArrayList<String>();
	public BookShelfCategoryAdapter bookShelfCategoryAdapter;
	public ListView categoryListView;
	public int selected;
	
	public static final int RESULT_SELECTED = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView; here it runs even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelf_category_list);
		bookShelfCategory = IfengOpenApp.getBookShelfCategory();
		
		Intent intent = getIntent();
		// Row 0 is preselected when no index is supplied.
		if(intent != null)
			this.selected = intent.getIntExtra("selected", 0);
		
		categoryListView = (ListView) findViewById(R.id.bookshelf_category_list);
		bookShelfCategoryAdapter = new BookShelfCategoryAdapter(BookShelfCategoryActivity.this, bookShelfCategory);
		categoryListView.setAdapter(bookShelfCategoryAdapter);
		bookShelfCategoryAdapter.initSelected(selected);
		
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				bookShelfCategoryAdapter.setSelected(position, !bookShelfCategoryAdapter.getSelected(position));
				bookShelfCategoryAdapter.notifyDataSetChanged();
				if(selected != position){
					Intent resultIntent =new Intent();
					resultIntent.putExtra("type", bookShelfCategory.get(position));
					setResult(RESULT_SELECTED, resultIntent);
				}
				BookShelfCategoryActivity.this.finish();
			}

		});
	}
}
