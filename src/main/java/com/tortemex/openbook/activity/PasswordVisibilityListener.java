/*
 * Switches both password fields between masked and plain text together, so the two never differ in
 * how they display.
 */
package com.tortemex.openbook.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * 修改密码弹窗里“显示密码”的勾选：勾上时明文显示两个密码框
 */
class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	private final PersonalCenterActivity activity;

	PasswordVisibilityListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// HideReturnsTransformationMethod shows the typed characters as they are.
			activity.oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			activity.newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			// PasswordTransformationMethod masks each character again.
			activity.oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			activity.newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
