package com.tortemex.openbook.activity;

import android.content.DialogInterface;

import com.tortemex.openbook.util.ActivitysManager;

/** "确认" in the later shelf's exit dialog: the shelf and the screens opened from it close. */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final BookShelfActivity_v5 activity;

	ExitConfirmListener(BookShelfActivity_v5 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivitysManager.cleanActivitys();
		activity.finish();
	}
}
