package com.tortemex.openbook.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The "please wait" dialog a store page shows while its lists load. */
public class LoadDialogDao {

	private final ProgressDialog dialog;

	public LoadDialogDao(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.dismiss();
	}
}
