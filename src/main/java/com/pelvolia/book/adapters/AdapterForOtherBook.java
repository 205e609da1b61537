/*
 * Shows OtherBook entries in rows of other_book_layout, filling a title, a second line and a word
 * count from each entry.
 */
package com.pelvolia.book.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolia.book.beans.OtherBook;
import com.pelvolia.cn.R;

import java.util.ArrayList;

public class AdapterForOtherBook extends BaseAdapter {

	private ArrayList<OtherBook> datas;
	private Activity act;

	public AdapterForOtherBook(Activity act, ArrayList<OtherBook> datas) {
		super();
		this.act = act;
		this.datas = datas;
	}

	public int getCount() {

		return datas.size();
	}

	public Object getItem(int position) {

		return datas.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * A fresh row is inflated for each position, and convertView is not reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		BookHolder bh = new BookHolder();
		View view = act.getLayoutInflater().inflate(
				R.layout.other_book_layout, null);
		bh.title = (TextView) view.findViewById(R.id.title);
		bh.description = (TextView) view.findViewById(R.id.desc);
		bh.totalwords = (TextView) view.findViewById(R.id.totalwords);
		OtherBook book = datas.get(position);
		bh.title.setText(book.getTitle());
		// The view with id desc receives the entry's getTotalview() value, not a description text.
		bh.description.setText(book.getTotalview());
		bh.totalwords.setText(book.getTotalwords());


		return view;
	}

	/**
	 * Used only inside getView, to group the three text views of the row being built.
	 */
	private static final class BookHolder {
		TextView title;
		TextView description;
		TextView totalwords;

	}

}
