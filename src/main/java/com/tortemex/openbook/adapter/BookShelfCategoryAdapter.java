/*
 * Lists shelf category names with a check icon on the chosen one, keeping a fixed array of four
 * selection flags. setSelected keeps at most one flag set among the listed categories, while
 * initSelected marks an index without clearing others. Neither of them redraws, so updateDatas is
 * called to refresh.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.R;

import java.util.List;

public class BookShelfCategoryAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater factory;
	public List<String> categorys;
	/**
	 * Sized four in resetItems regardless of how many categories the list holds.
	 */
	public boolean[] selected;
	
	public BookShelfCategoryAdapter(Context context,List<String> list){
		this.context=context;
		this.categorys=list;
		this.resetItems();
	}
	@Override
	public int getCount() {
		return categorys.size();
	}
	
	public void updateDatas(){
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}
	
	/**
	 * Indexes of four or more are ignored.
	 */
	public void initSelected(int index){
		if(index<selected.length)
			selected[index]=true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private void resetItems() {
		selected =new boolean[4];
	}
	
	/**
	 * With four categories, setSelected(2, true) leaves [false, false, true, false] and
	 * setSelected(2, false) clears every flag.
	 */
	public void setSelected(int position, boolean select){
		if(position>=0&&position<getCount()){
			for(int i=0;i<getCount();i++){
				if(i==position){
					selected[position] =select;
				}else{
					selected[i] =false;
				}
			}
		}
	}
	
	public boolean getSelected(int position){
		return selected[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			factory=LayoutInflater.from(context);
			convertView =factory.inflate(R.layout.bookshelf_category_item, null);
		}
		TextView category =(TextView)convertView.findViewById(R.id.category_type);
		ImageView categoryChoosed=(ImageView)convertView.findViewById(R.id.category_type_choosed);
		
		String temp =categorys.get(position);
		category.setText(temp);
		if(getSelected(position)){
			categoryChoosed.setVisibility(View.VISIBLE);
		}else{
			categoryChoosed.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

}
