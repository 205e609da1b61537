package com.tortemex.openbook.activity;

/** The personal centre's "bind" button: binds the phone number with its text-message code. */
class BindPhoneRunnable implements Runnable {
	private final PersonalCenterActivity activity;
	private final String password;

	BindPhoneRunnable(PersonalCenterActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	@Override
	public void run() {
		activity.session.bindMobile(password, activity.phoneInput.getText().toString(),
				activity.verCodeInput.getText().toString());
	}
}
