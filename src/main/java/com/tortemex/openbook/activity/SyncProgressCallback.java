package com.tortemex.openbook.activity;

import com.tortemex.openbook.entity.OnLineBook;
import com.tortemex.openbook.util.SyncHelper;

/** The reading progress kept on the server, asked from the later shelf's menu: the shelf shows it. */
class SyncProgressCallback implements SyncHelper.SyncCallBack {
	private final BookShelfActivity_v5 activity;

	SyncProgressCallback(BookShelfActivity_v5 activity) {
		this.activity = activity;
	}

	@Override
	public void syncFail() {
		activity.loadingHelper.hide();
		activity.showMessage("同步失败");
	}

	@Override
	public void syncComplete(OnLineBook dat) {
		activity.loadingHelper.hide();
		activity.showMessage("同步成功");
		BookShelfActivity_v5.refreshAdapter();
	}
}
