package com.tortemex.openbook.activity;

import com.tortemex.openbook.widget.BookStoreList;

/** The recommended apps list pulled down: its first page is loaded again. */
class RecommendSoftRefreshListener implements BookStoreList.OnRefreshListener {
	private final RecommendSoftActivity activity;

	RecommendSoftRefreshListener(RecommendSoftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadPage(1, 10);
	}
}
