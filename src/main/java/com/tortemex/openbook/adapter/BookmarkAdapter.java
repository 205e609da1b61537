/*
 * Shows a list of bookmarks, each row giving its name, its percent in square brackets and its
 * date. The list starts empty. setDatas swaps in a new list without redrawing, so updateDatas must
 * follow for the rows to change.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater factory;
	public List<Bookmark> bookmarks;
	
	public BookmarkAdapter(Context context){
		this.context=context;
		bookmarks=new ArrayList<Bookmark>();
	}
	
	@Override
	public int getCount() {
		return bookmarks.size();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show after the
	 * next updateDatas.
	 */
	public void setDatas(List<Bookmark> datas){
		bookmarks=datas;
	}
	
	public void updateDatas(){
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {		
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			factory=LayoutInflater.from(context);
			convertView =factory.inflate(R.layout.bookmarks, null);
		}
		TextView name =(TextView)convertView.findViewById(R.id.bookmark_title);
		TextView percent=(TextView)convertView.findViewById(R.id.bookmark_percent);
		TextView time=(TextView)convertView.findViewById(R.id.bookmark_time);
		Bookmark temp =bookmarks.get(position);
		name.setText(temp.name);
		// A percent of 12 is shown as [12]; the date is shown through its toString with a leading
		// space.
		percent.setText("["+temp.percent+"]");
		time.setText(" "+temp.date.toString());
		return convertView;
	}

}
