/*
 * Displays a pageable list of deduction records, one row per DedductItem showing its book name,
 * fee and time. Rows alternate between two background colors by position, and addPage appends each
 * further page that PageListView delivers to the held list and refreshes.
 */
package com.tortemex.openbook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.DedductItem;
import com.jaltavia.form.SimpleLoadContent;
import com.jaltavia.view.PageListView;

import java.util.List;

public class DeductAdapter extends BaseAdapter implements PageListView.PageAdapter<SimpleLoadContent<List<DedductItem>>>{

	/**
	 * The caller's list, held and not copied; addPage appends to it.
	 */
	private List<DedductItem> deductItems;
	
	public DeductAdapter(List<DedductItem> deductItems) {
		super();
		this.deductItems = deductItems;
	}

	@Override
	public int getCount() {
		return deductItems == null ? 0 : deductItems.size();
	}

	@Override
	public Object getItem(int position) {
		return deductItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView== null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item, null);
		}
		LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.record_item);
		// Even positions use the record background and odd ones white, e.g. rows 0 and 2 shaded
		// and row 1 white; both cases are set because row views are recycled.
		if(position %2 ==0){
			layout.setBackgroundColor(parent.getContext().getResources().getColor(R.color.record_item_background));
		}else{
			layout.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
		}
		
		TextView span1=(TextView)convertView.findViewById(R.id.span1);
		
		TextView span2=(TextView)convertView.findViewById(R.id.span2);
		TextView span3=(TextView)convertView.findViewById(R.id.span3);
		
		span1.setText(deductItems.get(position).getBookName());
		span2.setText(deductItems.get(position).getFee());
		span3.setText(deductItems.get(position).getTime());
	
		return convertView;
	}

	@Override
	public void addPage(SimpleLoadContent<List<DedductItem>> content) {
		// Needs a non-null list, even though getCount treats null as empty.
		deductItems.addAll(content.getContent());
		notifyDataSetChanged();
	}

}
