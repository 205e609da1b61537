/*
 * Opens a payment screen chosen by the group of the tapped child; the child's own position plays
 * no part.
 */
package com.tortemex.openbook.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 充值方式列表：点开的方式进入其充值页面（支付宝、手机充值卡、手机话费）
 */
class RechargeChildClickListener implements ExpandableListView.OnChildClickListener {
	/**
	 * The order must match the list's groups: group 0 opens AlipayActivity, 1 opens
	 * Phone_card_inputActivity and 2 opens PhoneFeesActivity; a group of 3 or higher would index
	 * past the array.
	 */
	private static final Class<?>[] SCREENS = { AlipayActivity.class, Phone_card_inputActivity.class,
			PhoneFeesActivity.class };
	private final RechargeActivity activity;

	RechargeChildClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		activity.startActivity(new Intent(activity, SCREENS[groupPosition]));
		// Returning true marks the click as handled.
		return true;
	}
}
