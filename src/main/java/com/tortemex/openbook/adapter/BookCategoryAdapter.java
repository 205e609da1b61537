/*
 * Supplies category rows that each show the category title, reusing recycled row views. The list
 * starts null, so setDatas must run before the list view asks for the count, and updateData then
 * redraws with the new data.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.BookCategory;

import java.util.List;

public class BookCategoryAdapter extends BaseAdapter {
	public Context context;
	public List<BookCategory> bookCategoryList;

	public LayoutInflater factory;
	
	public BookCategoryAdapter(Context context){
		this.context = context;
		
	}

	@Override
	public int getCount() {
		// Needs setDatas first, because the list field has no default value.
		return bookCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(List<BookCategory> datas) {
		
		// Keeps the caller's list itself, so later changes to it appear after updateData.
		this.bookCategoryList = datas;
	}
	
	public void updateData(){
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View layout, ViewGroup parent) {
		
		if (layout == null) {
			factory = LayoutInflater.from(context);
			layout = this.factory.inflate(R.layout.category_item, null);
		}
		
		BookCategory bookCategory = bookCategoryList.get(position);
		TextView bookCategoryText = (TextView) layout.findViewById(R.id.category_item_text);
		bookCategoryText.setText(bookCategory.getTitle());
		
		return layout;
	}

}
