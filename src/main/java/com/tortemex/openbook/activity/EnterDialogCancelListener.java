/*
 * Opens BookShelfActivity_v5 and finishes GetBookCoinActivity whichever button reports here, since
 * which is ignored.
 */
package com.tortemex.openbook.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 领书币时未登录：取消则直接进入书架
 */
class EnterDialogCancelListener implements DialogInterface.OnClickListener {
	private final GetBookCoinActivity activity;

	EnterDialogCancelListener(GetBookCoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, BookShelfActivity_v5.class));
		// Finishing removes GetBookCoinActivity from the back stack, so going back from the shelf
		// does not return to it.
		activity.finish();
	}
}
