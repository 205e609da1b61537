package com.tortemex.openbook.activity;

import com.tortemex.openbook.widget.BookStoreList;

/** A category's list pulled down: the category's first page is loaded again. */
class BookListRefreshListener implements BookStoreList.OnRefreshListener {
	private final NewsActivity activity;

	BookListRefreshListener(NewsActivity activity, int position) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadPage(1, 15);
	}
}
