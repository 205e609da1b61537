/*
 * Feeds bookmark rows to a list, each showing the name with its percent and the date, and keeps a
 * parallel selected array indexed by position. The array is sized at construction and rebuilt, all
 * false, by setItems, which must follow any change in list size. isEditor, set by setSelected,
 * decides whether selected rows show their check mark.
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
import com.tortemex.openbook.entity.Bookmark;

import java.util.List;

public class BookBookmarkAdapter extends BaseAdapter{
	public Context context;
	public List<Bookmark> bookmarks;
	/**
	 * One flag per bookmark; an array shorter than the list makes getSelected fail for later
	 * positions.
	 */
	public boolean[] selected;
	
	public LayoutInflater factory;
	
	public BookBookmarkAdapter(Context context,List<Bookmark> lists){
		this.context = context;
		this.bookmarks = lists;
		
		resetItems();
		
	}

	@Override
	public int getCount() {
		
		return bookmarks.size();
	}

	public  void setItems(){
		resetItems();
	}
	public void updateDatas() {
		this.notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return bookmarks.get(position);
	}
	
	public void  initSelected(int i){
		// Indexes past the array are ignored; negative ones are not checked.
		if (i<selected.length) {
			selected[i]=true;
		}
		
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	private void resetItems(){
		selected = new boolean[bookmarks.size()];
	}
	
	public Boolean isEditor;
	public void setSelected(int po, boolean sel,boolean isEditor) {  
        // Stored even when po is out of range, so the edit mode still changes.
        this.isEditor = isEditor;  
        if(po < 0 || po >= this.getCount()) {  
            return;  
        }  

        // Only selected[po] changes; other rows keep their state, so several rows can be selected
        // at once.
        for(int i = 0; i < this.getCount(); i++) {   
                     
        	if(i == po) {  
                this.selected[po] = sel;
            }
        }
       
    } 
	public boolean getSelected(int po) {  
        return selected[po];  
    }
	@Override
	public View getView(int position, View layout, ViewGroup arg2) {
		
		 
		if (layout == null) {
			factory = LayoutInflater.from(context);
			layout = this.factory.inflate(R.layout.book_bookmark_item, null);
		}
		TextView name = (TextView) layout.findViewById(R.id.bookmark_name);
		TextView date = (TextView) layout.findViewById(R.id.bookmark_date);
		ImageView imgChoosed = (ImageView) layout.findViewById(R.id.bookmark_choosed);
		Bookmark mark = bookmarks.get(position);

		name.setText(mark.name+" "+mark.percent);
		date.setText(mark.date.toString());
		 
		// Selected in edit mode shows the mark, selected outside edit mode removes it from the
		// layout, and unselected hides it but keeps its space.
		if (getSelected(position)) {
			
			if (Boolean.TRUE.equals(isEditor)) {
				imgChoosed.setVisibility(View.VISIBLE);	
				}
			else {
				imgChoosed.setVisibility(View.GONE);
				
			}
		}							
		else {		
			imgChoosed.setVisibility(View.INVISIBLE);
		   
		}
	
		return layout;
	}
}
