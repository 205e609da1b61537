package com.tortemex.openbook.activity;

import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.util.AccountHelper;

/** The answer to binding a phone: once bound, the number is the account's and the form closes. */
class BindPhoneCallback implements AccountHelper.Callback {
	private final PersonalCenterActivity activity;

	BindPhoneCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(Account account) {
		activity.getSharedPreferences("account", 0).edit().putString("bindAccount", account.getMobile()).commit();
		activity.showMessage(account.getMsg());
		activity.popupWindow.dismiss();
	}

	@Override
	public void fail(Account account) {
		activity.showMessage(account == null ? "绑定失败" : account.getMsg());
	}
}
