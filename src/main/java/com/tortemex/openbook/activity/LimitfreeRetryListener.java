package com.tortemex.openbook.activity;

import android.view.View;

/** The limit-free page's retry button: the list shows again and is refreshed. */
class LimitfreeRetryListener implements View.OnClickListener {
	private final BookstoreLimitfreeActivity activity;

	LimitfreeRetryListener(BookstoreLimitfreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stateSwitcher.showContent();
		activity.bookList.startRefresh();
	}
}
