package com.tortemex.openbook;

import android.content.Intent;
import android.view.View;

import com.tortemex.openbook.activity.BookSearchKeyActivity;
import com.tortemex.openbook.activity.BookShelfActivity_v5;

/** The tab bar of ViewPagerActivity: a tab shows its page, back goes to the shelf, search to the keyword page. */
class TabClickListener implements View.OnClickListener {
	private final ViewPagerActivity activity;

	TabClickListener(ViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.originalTab) {
			activity.viewPager.setCurrentItem(0);
		} else if (v == activity.bookstoreTab) {
			activity.viewPager.setCurrentItem(1);
		} else if (v == activity.subjectTab) {
			activity.viewPager.setCurrentItem(2);
		} else if (v == activity.bookstoreBackButton) {
			activity.startActivity(new Intent(activity, BookShelfActivity_v5.class));
			activity.finish();
		} else if (v == activity.searchButton) {
			activity.startActivity(new Intent(activity, BookSearchKeyActivity.class));
		}
	}
}
