/*
 * Lists payment options, each row showing an option's name and an icon drawable taken from its
 * imgs resource id, on backgrounds that alternate between two drawables by position. setDatas only
 * replaces the list, and updateDatas must follow it to redraw.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.PayEntity;

import java.util.List;

public class PayAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater factory;
	public List<PayEntity> payentity;

	public boolean[] selected;

	/**
	 * The list may be null; getCount then reports no rows.
	 */
	public PayAdapter(Context context, List<PayEntity> payentity) {
		super();
		this.context = context;
		this.payentity = payentity;

	}

	public int getCount() {
		return payentity != null ? payentity.size() : 0;
	}

	/**
	 * Does not notify; call updateDatas afterwards.
	 */
	public void setDatas(List<PayEntity> payentity) {
		this.payentity = payentity;
	}

	public void updateDatas() {
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return payentity.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			factory = LayoutInflater.from(context);

			convertView = factory.inflate(R.layout.pay_items, null);
			
			
		}
		// Binding reads the item at position directly, so getView and getItem need a non-null
		// list.
		PayEntity paye = payentity.get(position);

		TextView pyentitytext = (TextView) convertView
				.findViewById(R.id.pay_item_text);
		pyentitytext.setText(paye.getNames());
		ImageView payitem_image = (ImageView) convertView
				.findViewById(R.id.pay_item_image);
		
		// imgs must be a drawable resource id.
		payitem_image.setBackgroundDrawable(context.getResources().getDrawable(paye.imgs)); 
		
		pyentitytext.setText(paye.getNames());
		RelativeLayout item_pay_bg = (RelativeLayout) convertView
				.findViewById(R.id.pay_item_bg);

		// Even rows use one drawable and odd rows the other; both are set because row views are
		// recycled.
		if (position % 2 == 0) {
			item_pay_bg.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.tianc2));
		} else {
			item_pay_bg.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.tianc3));

		}

		return convertView;
	}
}
