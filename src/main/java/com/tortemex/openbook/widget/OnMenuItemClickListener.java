package com.tortemex.openbook.widget;

import android.view.View;

/** Told which item of the reading screen's menu bar was clicked (the item's view id). */
public interface OnMenuItemClickListener {
	void onMenuItemClicked(int id, View view);
}
