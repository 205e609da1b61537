package com.tortemex.openbook.activity;

/** The notice line under the later shelf's banner: clicked, as the banner (RecommendImageClickListener). */
class NoticeViewClickListener extends RecommendImageClickListener {

	NoticeViewClickListener(BookShelfActivity_v5.RecommendTask task) {
		super(task);
	}
}
