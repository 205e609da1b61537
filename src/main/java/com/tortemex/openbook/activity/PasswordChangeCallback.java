package com.tortemex.openbook.activity;

import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.util.AccountHelper;

/**
 * The answer to a password change (the screen keeps the new password for logging in as it asks): the form
 * closes once it is changed.
 */
class PasswordChangeCallback implements AccountHelper.Callback {
	private final PersonalCenterActivity activity;

	PasswordChangeCallback(PersonalCenterActivity activity, String user, String newPassword) {
		this.activity = activity;
	}

	@Override
	public void success(Account account) {
		activity.getDefaultProgressDialog().dismiss();
		activity.popupWindow.dismiss();
		activity.showMessage(account.getMsg());
	}

	@Override
	public void fail(Account account) {
		activity.getDefaultProgressDialog().dismiss();
		activity.showMessage(account == null ? "修改失败" : account.getMsg());
	}
}
