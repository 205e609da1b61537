package com.tortemex.openbook.activity;

import com.tortemex.openbook.widget.BookStoreList;

/** A rank's list scrolled to its end: its next page is loaded. */
class SortScrollEndListener implements BookStoreList.OnScrollEndListener {
	private final BookSortActivity activity;
	private final int index;

	SortScrollEndListener(BookSortActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onScrollEnd() {
		activity.getPageManager(index).loadNextPage();
	}
}
