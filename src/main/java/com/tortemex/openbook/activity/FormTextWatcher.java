/*
 * Whenever a watched field changes, all four input fields are checked again, not only the one
 * edited, so one instance serves every field it is attached to.
 */
package com.tortemex.openbook.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 个人中心弹窗里的输入框有内容时显示其清除按钮，没有时隐藏
 */
class FormTextWatcher implements TextWatcher {
	private final PersonalCenterActivity activity;

	FormTextWatcher(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		showClear(activity.oldPasswordInput, activity.clearOldPasswordButton);
		showClear(activity.newPasswordInput, activity.clearNewPasswordButton);
		showClear(activity.phoneInput, activity.clearPhoneButton);
		showClear(activity.verCodeInput, activity.clearVerCodeButton);
	}

	private static void showClear(EditText input, View clearButton) {
		// GONE rather than INVISIBLE, so a hidden button takes no space; a single typed character
		// is enough to show it.
		clearButton.setVisibility(input.getText().length() > 0 ? View.VISIBLE : View.GONE);
	}
}
