/*
 * Backs a paged list of recommended apps. Each page from the loader is appended to the list given
 * to the constructor, and a refresh clears that list first. Each row shows one app's name and
 * description, and tapping it opens the app's url with a view intent. The list passed in is the
 * adapter's own storage, so changes made to it elsewhere show only after the next data-set
 * notification.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.SoftItem;
import com.jaltavia.form.SimpleLoadContent;
import com.jaltavia.view.PageListView;

import java.util.List;

/** The recommended apps, a page at a time: a click opens the app's address. */
public class SoftListAdapter extends BaseAdapter implements PageListView.PageAdapter<SimpleLoadContent<List<SoftItem>>> {

	private final List<SoftItem> items;
	private final Context context;

	public SoftListAdapter(List<SoftItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public void addPage(SimpleLoadContent<List<SoftItem>> page) {
		// Pages are appended, never merged, so they must arrive in order; notifyDataSetChanged
		// makes the list redraw with the new rows.
		items.addAll(page.getContent());
		notifyDataSetChanged();
	}

	/** The first page again (the list was refreshed): it replaces the apps shown. */
	@Override
	public void setPage(SimpleLoadContent<List<SoftItem>> page) {
		items.clear();
		// Because the list is cleared before addPage, a refreshed empty page leaves the list
		// empty.
		addPage(page);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ob_soft_item, parent, false);
		}
		final SoftItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.soft_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.soft_desc)).setText(item.desc);
		// A new listener is set on every bind because recycled rows move between positions; the
		// captured final item ties each click to the app the row shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no activity can view the url, startActivity throws
				// ActivityNotFoundException.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
			}
		});
		return convertView;
	}
}
