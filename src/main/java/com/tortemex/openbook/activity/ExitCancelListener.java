package com.tortemex.openbook.activity;

import android.content.DialogInterface;

/** "取消" in the later shelf's exit dialog: the shelf stays. */
class ExitCancelListener implements DialogInterface.OnClickListener {

	ExitCancelListener(BookShelfActivity_v5 activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
