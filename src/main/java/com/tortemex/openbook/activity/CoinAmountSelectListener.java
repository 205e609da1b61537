/*
 * Stores each index the button group reports in CoinIncreaseActivity.selectedIndex, replacing the
 * earlier choice; nothing else happens on selection.
 */
package com.tortemex.openbook.activity;

import com.tortemex.openbook.util.ButtonGroupSelector;

/**
 * 记下书币升值选中的金额序号
 */
class CoinAmountSelectListener implements ButtonGroupSelector.OnSelectListener {
	private final CoinIncreaseActivity activity;

	CoinAmountSelectListener(CoinIncreaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int index) {
		activity.selectedIndex = index;
	}
}
