package com.tortemex.openbook.activity;

import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.util.AccountHelper;

/**
 * The answer to a password change: once it is changed, the new password is kept for logging in and the
 * form closes.
 */
class PasswordChangeCallback implements AccountHelper.Callback {
	private final PersonalCenterActivity activity;
	private final String newPassword;

	PasswordChangeCallback(PersonalCenterActivity activity, String user, String newPassword) {
		this.activity = activity;
		this.newPassword = newPassword;
	}

	@Override
	public void success(Account account) {
		activity.getSharedPreferences("account", 0).edit().putString("password", newPassword).commit();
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
