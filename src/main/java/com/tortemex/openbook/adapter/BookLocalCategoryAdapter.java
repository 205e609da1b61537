/*
 * Supplies store category rows with a local icon and name, alternating red and white backgrounds
 * by position, and a highlight for the one selected row. setDatas stores the list, resetItems
 * sizes the selected array to it, and setSelected toggles a single selection that getView reads.
 * resetItems must run before the first getView, because the array starts null.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.BookCategory;

import java.util.List;

public class BookLocalCategoryAdapter extends BaseAdapter {
	public Context context;
	public List<BookCategory> bookCategoryList;

	public LayoutInflater factory;
	
	
	public BookLocalCategoryAdapter(Context context){
		this.context = context;
	
		
	}

	@Override
	public int getCount() {
		return bookCategoryList.size();
	}
	public boolean[] selected;
	
	

	public void resetItems() {
		// An empty or null list leaves the array as it was, which is null before the first
		// non-empty list.
		if (bookCategoryList != null &&bookCategoryList.size() > 0) {
			selected = new boolean[bookCategoryList.size()];
		}
	} 
	
	
	public void setSelected(int po, boolean sel) {  
       
		if (po < 0 || po >= this.getCount()) {
			return;
		}

		for (int i = 0; i < this.getCount(); i++) {

			// Single-choice toggle: every other row is cleared, and po takes sel only if it was
			// not already selected. Example: from [F,T,F], setSelected(1, true) gives [F,F,F], and
			// setSelected(0, true) gives [T,F,F].
			if (i == po && !selected[po]) {
				this.selected[po] = sel;
			} else {
				this.selected[i] = false;
			}
		}

	}
	           
   
	   public boolean getSelected(int po) {  
	        return selected[po];  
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
		
		this.bookCategoryList = datas;
	}
	
	public void updateData(){
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View layout, ViewGroup parent) {
		
		if (layout == null) {
			factory = LayoutInflater.from(context);
			layout = this.factory.inflate(R.layout.bookstore_category_list, null);
		}
		
		BookCategory bookCategory = bookCategoryList.get(position);
		
		TextView bookCategoryText = (TextView) layout.findViewById(R.id.category_item_text);
		bookCategoryText.setText(bookCategory.getTitle());
		ImageView bookCategoryImage = (ImageView) layout.findViewById(R.id.category_item_image);
		// localCategoryImage is a drawable resource id carried by the category.
		bookCategoryImage.setBackgroundDrawable(context.getResources().getDrawable(bookCategory.localCategoryImage));
		// Replaces the title set above, so the row shows localCategoryName.
		bookCategoryText.setText(bookCategory.localCategoryName);
		
		RelativeLayout categoryRelayout = (RelativeLayout)layout.findViewById(R.id.category_item_bg);
		// 给书城分类列表的每两个设置背景样式
		if (position % 2 == 0) {
			categoryRelayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bookstore_category_bg_red));
		} else {
			categoryRelayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bookstore_category_bg_white));
			
		}
		
		// Applied after the alternating background, so the selected look wins on either row color.
		if (getSelected(position)) {
			categoryRelayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bookstore_category_bg_choosed));
			
		}
		return layout;
	}

}
