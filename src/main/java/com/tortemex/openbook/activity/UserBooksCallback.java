package com.tortemex.openbook.activity;

import com.tortemex.openbook.entity.UpdateBook;
import com.tortemex.openbook.util.UpdateHelper;

/** The account's books with new chapters, loaded at the later shelf's start: the shelf marks them. */
class UserBooksCallback implements UpdateHelper.UpdateCallBack {

	UserBooksCallback(BookShelfActivity_v5 activity) {
	}

	@Override
	public void updateFail() {
	}

	@Override
	public void updateComplete(UpdateBook dat) {
		BookShelfActivity_v5.refreshAdapter();
	}
}
