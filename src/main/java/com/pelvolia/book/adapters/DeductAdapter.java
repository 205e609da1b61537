/*
 * Feeds rows of deduction records to a paged list view, and each row shows an item's book name,
 * fee and time from the list handed to the constructor. The paging list calls setPage to replace
 * all rows or addPage to append a loaded page. Both end in one notifyDataSetChanged, so the view
 * redraws once per page.
 */
package com.pelvolia.book.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavia.form.SimpleLoadContent;
import com.jaltavia.view.PageListView;
import com.pelvolia.book.beans.DedductItem;
import com.pelvolia.cn.R;

import java.util.ArrayList;
import java.util.List;

public class DeductAdapter extends BaseAdapter implements PageListView.PageAdapter<SimpleLoadContent<List<DedductItem>>> {
	/**
	 * This is the same list object the caller passed in, not a copy, so setPage and addPage also
	 * change the caller's list.
	 */
	private List<DedductItem> deductItems;

	public DeductAdapter(ArrayList<DedductItem> rechargeItems) {
		this.deductItems = rechargeItems;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return null == deductItems ? 0 : deductItems.size();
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
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
			// A row is inflated only when no recycled view is offered. Every field below is set on
			// each call because a recycled row still holds the previous item's values.
			convertView = mInflater.inflate(R.layout.record_item, null);
		}

		ImageView label = (ImageView) convertView.findViewById(R.id.record_label);
		label.setVisibility(View.GONE);
		LinearLayout rechargeitem = (LinearLayout) convertView.findViewById(R.id.record_item);
		if (position % 2 == 0) {
			rechargeitem.setBackgroundColor(parent.getContext().getResources().getColor(R.color.background_color_white));
		} else {
			rechargeitem.setBackgroundColor(parent.getContext().getResources()
					.getColor(R.color.background_color_white));
		}

		TextView bookname = (TextView) convertView.findViewById(R.id.span1);
		TextView cost = (TextView) convertView.findViewById(R.id.span2);
		TextView time = (TextView) convertView.findViewById(R.id.span3);
		bookname.setText(deductItems.get(position).getBookName());
		cost.setText(deductItems.get(position).getFee());
		time.setText(deductItems.get(position).getTime());

		return convertView;
	}

	@Override
	public void addPage(SimpleLoadContent<List<DedductItem>> content) {
		deductItems.addAll(content.getContent());
		notifyDataSetChanged();
	}

	@Override
	public void setPage(SimpleLoadContent<List<DedductItem>> content) {
		deductItems.clear();
		addPage(content);
	}

}
