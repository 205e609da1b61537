/*
 * Lists catalog titles as rows and keeps a parallel array of selection flags, so chosen rows are
 * drawn with a highlight color. setSelected and getSelected read and write the flags by position,
 * setDatas swaps the titles and resizes the flags, and getView paints each row's background from
 * its flag.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.openbook.R;

public class CatalogAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater factory;
	public String[] catalogs;

	/**
	 * Parallel to catalogs by index; it grows or shrinks with setDatas.
	 */
	public boolean[] selected;

	public CatalogAdapter(Context context, String[] catalogs) {
		super();
		this.context = context;
		this.catalogs = catalogs;

		resetItems();
	}

	/**
	 * Sized from the current catalogs; setDatas resizes it and keeps the flags of rows that remain.
	 */
	private void resetItems() {
		selected = new boolean[catalogs.length];
	}

	/**
	 * Out-of-range positions are ignored rather than throwing; the list is not redrawn, so call
	 * updateDatas afterwards.
	 */
	public void setSelected(int position, boolean select) {
		if (position < 0 || position >= getCount()) {
			return;
		}

		selected[position] = select;
	}

	/**
	 * Returns false for positions past the flags array.
	 */
	public boolean getSelected(int position) {
		// position must not be negative.
		return position < selected.length ? selected[position] : false;
	}

	@Override
	public int getCount() {
		return catalogs.length;
	}

	public void setDatas(String[] sections) {
		this.catalogs = sections;
		// copyOf pads with false or truncates: flags [true, false, true] become [true, false] for
		// two new sections or [true, false, true, false, false] for five. The list is not notified
		// here.
		selected = java.util.Arrays.copyOf(selected, sections.length);
	}

	public void updateDatas() {
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return catalogs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			factory = LayoutInflater.from(context);
			convertView = factory.inflate(R.layout.catalogs, null);
		}

		TextView sectionText = (TextView) convertView.findViewById(R.id.catalog_title);
		RelativeLayout item_layout = (RelativeLayout) convertView.findViewById(R.id.catalogs_item_id);
		String text = catalogs[position];
		sectionText.setText(text);
		// Both branches set the background, since a recycled row may still carry the previous
		// row's highlight.
		if(getSelected(position)){
			item_layout.setBackgroundDrawable(context.getResources().getDrawable(R.color.bookmark_press));
		}else{
			item_layout.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
		}
		return convertView;
	}

}
