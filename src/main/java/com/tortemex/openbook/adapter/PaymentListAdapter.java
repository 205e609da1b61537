/*
 * Feeds an expandable list with one group per payment-method name and exactly one child under
 * each. The group row shows the method's name. The child row offers to top up the signed-in
 * account, naming it through the shared session each time the row is drawn. Both row kinds come
 * from the platform's single-text layouts and reuse the recycled view when one is given.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tortemex.openbook.util.UserSession;

/**
 * 充值方式列表：每种方式一组，展开后的一项是为当前账号用这种方式充值
 */
public class PaymentListAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final String[] payments;
	private final UserSession session;

	public PaymentListAdapter(Context context, String[] payments, View.OnClickListener listener, UserSession session) {
		this.inflater = LayoutInflater.from(context);
		this.payments = payments;
		this.session = session;
	}

	@Override
	public int getGroupCount() {
		return payments.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return payments[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child returns its group's method name, so the single child stands for that method on
		// its own.
		return payments[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The cast relies on the platform layout's root being a TextView; a recycled convertView
		// is assumed to be the same kind of row.
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
		view.setText(payments[groupPosition]);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		// The user name is read from the session on every bind, not stored, so after a change of
		// account the row shows the new name once it is redrawn.
		view.setText("为 " + session.getUserName() + " 充值");
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
