/*
 * Starts LoginRegisterActivity for a result with the participate action set, and leaves
 * GetBookCoinActivity open so it can receive that result.
 */
package com.tortemex.openbook.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 领书币时未登录：确认后去登录，登录的结果回到 GetBookCoinActivity.onActivityResult
 */
class EnterDialogConfirmListener implements DialogInterface.OnClickListener {
	private final GetBookCoinActivity activity;

	EnterDialogConfirmListener(GetBookCoinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, LoginRegisterActivity.class);
		intent.setAction("action.ifeng.openbook.participate");
		// Request code 0 is the code onActivityResult will receive along with this login's result.
		activity.startActivityForResult(intent, 0);
	}
}
