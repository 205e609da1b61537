package com.tortemex.openbook.activity;

import android.view.View;

/** The later shelf's notice line under the banner clicked: the recommended book's page opens, as from the banner. */
class NoticeViewClickListener implements View.OnClickListener {

	NoticeViewClickListener(BookShelfActivity_v5.RecommendTask task) {
	}

	@Override
	public void onClick(View v) {
		BookShelfActivity_v5 shelf = (BookShelfActivity_v5) v.getContext();
		BookInforActivity.start(shelf, shelf.recommendList.get(0).getId(), "shelf_focus");
	}
}
