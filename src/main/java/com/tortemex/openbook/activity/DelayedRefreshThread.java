package com.tortemex.openbook.activity;

/** Shortly after the later shelf starts, its redraw waits a moment (the shelf is still being set up). */
class DelayedRefreshThread extends Thread {

	DelayedRefreshThread(BookShelfActivity_v5.DefaultLoadReceiver receiver) {
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			return;
		}
		BookShelfActivity_v5.handler.sendEmptyMessage(0);
	}
}
