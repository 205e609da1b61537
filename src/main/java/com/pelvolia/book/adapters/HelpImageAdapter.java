/*
 * Lists UseHelp entries, each row showing a title and a drawable from help_item. getItem returns
 * the UseHelp itself and getItemId the position.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolia.book.beans.UseHelp;
import com.pelvolia.cn.R;

import java.util.ArrayList;

public class HelpImageAdapter extends BaseAdapter {

	private ArrayList<UseHelp> al;
	final LayoutInflater inflater;
	private Context context;

	public HelpImageAdapter(Context context, ArrayList<UseHelp> al) {
		inflater = LayoutInflater.from(context);
		this.al = al;
		this.context = context;
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return al.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
        // A fresh row is inflated on every call and convertView is ignored, so rows are never
        // reused. The ViewHolder is only a local bundle of the two views.
        convertView = inflater.inflate(R.layout.help_item, null);
        viewHolder = new ViewHolder();

        viewHolder.title = (TextView) convertView.findViewById(R.id.help_title);
        viewHolder.img=(ImageView) convertView.findViewById(R.id.help_image);

		UseHelp use = al.get(position);

		viewHolder.title.setText(use.getTitle());
		viewHolder.img.setImageDrawable(use.getImg());
		return convertView;

	}

	private static final class ViewHolder {
		TextView title;
		ImageView img;
	}

}
