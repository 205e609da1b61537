/*
 * Shows one book's download progress in a progress bar and an optional status label, driven by
 * DownloadService callbacks. The view registers as observer for its downloadId while attached and
 * is removed when detached; setBook can change the id and register or remove it. Each callback is
 * wrapped in a message for the handler, which calls onUpgrade on its own thread to update the
 * widgets.
 */
package com.pelvolia.book.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolia.base.util.LogUtils;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.cn.R;
import com.youku.tv.app.downloadcomponent.DownloadService;
import com.youku.tv.app.downloadcomponent.IDownloadObserver;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;

public class UpgradeItem extends RelativeLayout implements IDownloadObserver {
	private TextView tvProgressTip;
	private TextView title;
	private ProgressBar progress;
	private ImageView img;
	private ImageView bg;
	/**
	 * Key used with DownloadService; removal on detach uses whatever value it holds then, so
	 * setBook while attached changes which registration is removed.
	 */
	private String downloadId = "0";
	private DownloadResult resultFromDB;
	/**
	 * The no-argument Handler delivers on the looper of the thread that builds the view; only what
	 * 1 is handled, and msg.obj must be a DownloadResult.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				// 下载状态变化
				case 1 :
					DownloadResult statu1 = (DownloadResult) msg.obj;
					onUpgrade(statu1);
					Log.e("adapter",
							"item:bookid=" + downloadId + ";result.getmState()="
									+ statu1.getmState());
					break;
			}
		};
	};

	public UpgradeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpgradeItem(Context context, String downloadId) {
		super(context);
		this.downloadId = downloadId;
	}

	public UpgradeItem(Context context, DownloadResult result,
			BFBook bfWebBookItem) {
		super(context);
		downloadId = result.getmDownloadId();
		resultFromDB = result;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// progress is assigned only here, so updates go to the bar found on attach.
		progress = (ProgressBar) findViewById(R.id.bfitem_pro1);
		DownloadService.getInstance().registerObserver(downloadId, this);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DownloadService.getInstance().removeObserver(downloadId, this);
	}

	@Override
	public void onDownloadChanged(DownloadResult result) {
		// Forwarding through the handler means widget updates run on the handler's thread,
		// whichever thread calls this.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		handler.sendMessage(msg);

	}

	/**
	 * 显示下载进度
	 * 
	 * @param result
	 */
	public void onUpgrade(DownloadResult result) {

		LogUtils.info("lb:result.getmState()=" + result.getmState());
		// Progress is scaled to the bar's maximum: 30 of 120 done with max 100 shows 25; a total
		// of 0 shows 0 and avoids dividing by zero.
		if (result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_DOWNLOADING) {// 下载中
			if (tvProgressTip != null) tvProgressTip.setText("下载中");
			int total = result.getmTotalSize();
			LogUtils.info("lb:total=" + total);
			if (total != 0) {
				progress.setProgress(result.getmCurrentSize() * progress
						.getMax() / result.getmTotalSize());
				LogUtils.info("lb:"
						+ result.getmCurrentSize() * progress.getMax() / result
								.getmTotalSize());
			} else {
				progress.setProgress(0);
			}
		} else if (result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_FINISHED) {// 下载完毕
			// A finished download with a total of 0 is shown as 100.
			if (result.getmTotalSize() != 0) {
				progress.setProgress(result.getmCurrentSize()
						* progress.getMax() / result.getmTotalSize());
			} else {
				progress.setProgress(100);
			}

			if (tvProgressTip != null) tvProgressTip.setText("下载完成");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 1000);
		} else if (result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_PAUSED
				|| result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_PENDING) {
			// 暂停或等待时不更新界面
		} else if (result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_ERROR) {// 下载失败

			if (tvProgressTip != null) tvProgressTip.setText("下载失败");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 3000);

		}
	}

	/**
	 * The article id becomes downloadId; a finished download needs no more callbacks, so the view
	 * is removed, while any other state or no record registers it.
	 */
	public void setBook(BFBook book) {
		this.downloadId = book.getArticleid();
		DownloadResult result = DownloadService.getInstance()
				.getDownloadResult(book.getArticleid());
		if (result != null
				&& result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_FINISHED) {
			DownloadService.getInstance().removeObserver(downloadId, this);
		} else {
			DownloadService.getInstance().registerObserver(downloadId, this);
		}

	}

}
