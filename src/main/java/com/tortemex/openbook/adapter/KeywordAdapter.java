/*
 * Adapts a list of strings to rows whose layout root is a TextView, reusing recycled rows and
 * changing only their text. The public constructor uses ob_keyword_item. The protected one lets a
 * subclass such as HistoryAdapter choose its own row layout, which must also have a TextView as
 * its root, because getView casts the inflated view.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.openbook.R;

import java.util.List;

/** The hot keywords of the search page, one cell each. */
public class KeywordAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Kept as passed, not copied, so the caller's later changes to the list show once the adapter
	 * is notified.
	 */
	private final List<String> keywords;
	private final int layout;

	public KeywordAdapter(Context context, List<String> keywords) {
		this(context, keywords, R.layout.ob_keyword_item);
	}

	/** The keywords in rows of this layout, a TextView each. */
	protected KeywordAdapter(Context context, List<String> keywords, int layout) {
		this.context = context;
		this.keywords = keywords;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params without adding it; the list adds the row itself.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(keywords.get(position));
		return convertView;
	}
}
