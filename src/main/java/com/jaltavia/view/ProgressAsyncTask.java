/*
 * Ties a progress dialog supplied by the caller to the lifecycle of an AsyncTask. The dialog is
 * shown in onPreExecute and dismissed in onPostExecute. When cancellation is allowed, cancelling
 * the dialog cancels the task and interrupts it.
 */
package com.jaltavia.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 带显示进度功能的异步任务
 * 
 */
public abstract class ProgressAsyncTask<Params, Progress, Result>
		extends AsyncTask<Params, Progress, Result> {
	private ProgressDialog mProgressDialog;

	public ProgressAsyncTask(ProgressDialog progressDialog) {
		this(progressDialog, true);
	}

	public ProgressAsyncTask(ProgressDialog progressDialog,
			boolean canelOnTouchOutSide) {
		mProgressDialog = progressDialog;
		// When this is false, the dialog's cancelable flag and cancel listener stay as the caller
		// set them.
		if (canelOnTouchOutSide) {
			mProgressDialog.setCancelable(true);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface di) {
							cancel(true);
						}
					});
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		mProgressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog.show();
	}
}
