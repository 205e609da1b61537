package com.tortemex.openbook.activity;

import android.view.View;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.util.ActivitysManager;

/** The title bar of the ranks (and categories): its back button goes to the shelf, its search button to the keyword page. */
class SortTitleClickListener implements View.OnClickListener {
	private final IfengOpenBaseActivity activity;

	SortTitleClickListener(IfengOpenBaseActivity activity) {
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
