package com.tortemex.openbook.activity;

import android.view.View;

import com.tortemex.openbook.R;
import com.tortemex.openbook.util.ActivitysManager;

/** The categories' title bar: its back button goes to the shelf, its search button to the keyword page. */
class NewsToolbarClickListener implements View.OnClickListener {
	private final NewsActivity activity;

	NewsToolbarClickListener(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.v3_search_btn) {
			activity.startActivity(BookSearchKeyActivity.class);
		} else if (v.getId() == R.id.v3_bookstore_back) {
			activity.startActivity(BookShelfActivity_v5.class);
		}
		ActivitysManager.addActivity(activity);
	}
}
