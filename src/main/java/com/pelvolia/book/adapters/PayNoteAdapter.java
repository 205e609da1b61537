/*
 * Shows payment records from UserPayNoteBean.payList, one row per record with its aliases_info and
 * time text. getItem returns the position and getItemId always 0.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolia.cn.R;

import java.util.ArrayList;

public class PayNoteAdapter extends BaseAdapter {

	private ArrayList<UserPayNoteBean.payList> notesList;

	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mcontext;
        

	public PayNoteAdapter(ArrayList<UserPayNoteBean.payList> notesList,
			Context mcontext) {
		this.notesList = notesList;
		this.mcontext = mcontext;
		mInflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return notesList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new ViewHolder is made on every call, but a reused row replaces it with the one stored
		// in its tag, so only newly inflated rows keep it.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.userpaynote_item, null);
			holder.paynote_count = (TextView) convertView
					.findViewById(R.id.userpaynote_count);
			holder.paynote_date = (TextView) convertView
					.findViewById(R.id.userpaynote_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both texts are set on every bind, so a recycled row never shows another record's values.
		holder.paynote_count.setText(notesList.get(position).aliases_info);
		holder.paynote_date.setText(notesList.get(position).time);

		return convertView;
	}

	public class ViewHolder {

		public TextView paynote_count;
		public TextView paynote_date;
		
		
	}

}
