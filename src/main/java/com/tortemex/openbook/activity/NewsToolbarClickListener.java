package com.tortemex.openbook.activity;

/** The categories' title bar, as the ranks' (SortTitleClickListener). */
class NewsToolbarClickListener extends SortTitleClickListener {

	NewsToolbarClickListener(NewsActivity activity) {
		super(activity);
	}
}
