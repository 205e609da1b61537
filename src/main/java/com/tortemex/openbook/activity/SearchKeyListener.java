package com.tortemex.openbook.activity;

import android.view.KeyEvent;
import android.view.View;

/** The enter key in the search box searches for what was typed. */
class SearchKeyListener implements View.OnKeyListener {
	private final BookSearchKeyActivity activity;

	SearchKeyListener(BookSearchKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
				&& activity.searchInput.getText().toString().trim().length() > 0) {
			activity.openSearchPage();
			return true;
		}
		return false;
	}
}
