package com.tortemex.openbook.activity;

import android.view.View;

/** The later shelf's recommendation banner (or its notice line) clicked: the recommended book's page opens. */
class RecommendImageClickListener implements View.OnClickListener {

	RecommendImageClickListener(BookShelfActivity_v5.RecommendTask task) {
	}

	@Override
	public void onClick(View v) {
		BookShelfActivity_v5 shelf = (BookShelfActivity_v5) v.getContext();
		BookInforActivity.start(shelf, shelf.recommendList.get(0).getId(), "shelf_focus");
	}
}
