/*
 * Shows a pageable list of catalog items, each as a name line and a second line with the item's
 * VIP text. PageListView delivers further pages through addPage, which appends them to the same
 * list and refreshes the view.
 */
package com.tortemex.openbook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.Catalog_Item;
import com.jaltavia.form.SimpleLoadContent;
import com.jaltavia.view.PageListView;

import java.util.List;

public class Catalog_Intro_Adapter extends BaseAdapter implements
		PageListView.PageAdapter<SimpleLoadContent<List<Catalog_Item>>> {

	/**
	 * Held, not copied, so addPage also grows the caller's list.
	 */
	private List<Catalog_Item> catalog_Items;

	public Catalog_Intro_Adapter(List<Catalog_Item> catalog_Items) {
		super();
		this.catalog_Items = catalog_Items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but addPage and getView need a non-null one.
		return catalog_Items == null ? 0 : catalog_Items.size();
	}

	@Override
	public Object getItem(int position) {
		return catalog_Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mulu_item1, null);
		}
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.catalog_items);
		//章节名称
		TextView span1 = (TextView) convertView.findViewById(R.id.mulu_item_text);
		//是否免费收费
		TextView span2 = (TextView) convertView.findViewById(R.id.isfree_text);

		// Name and VIP text come straight from the item at this position.
		span1.setText(catalog_Items.get(position).getName());

		span2.setText(catalog_Items.get(position).getIsVip());



		return convertView;

	}

	@Override
	public void addPage(SimpleLoadContent<List<Catalog_Item>> content) {
		// Pages are appended in the order they arrive, after the existing rows.
		catalog_Items.addAll(content.getContent());
		notifyDataSetChanged();
	}

}
