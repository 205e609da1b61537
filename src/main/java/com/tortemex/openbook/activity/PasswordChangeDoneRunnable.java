package com.tortemex.openbook.activity;

/** The personal centre's "change" button, once the new password passed its checks: asks the server to change it. */
class PasswordChangeDoneRunnable implements Runnable {
	private final PersonalCenterActivity activity;

	PasswordChangeDoneRunnable(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.session.changePassword(activity.session.getUserName(),
				activity.oldPasswordInput.getText().toString(), activity.newPasswordInput.getText().toString());
	}
}
