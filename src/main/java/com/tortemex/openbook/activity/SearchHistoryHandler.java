/*
 * Runs on the main looper, so messages sent from any thread reach the search page's views on the
 * UI thread. Message 1 wipes the stored history and hides its layouts before the shared redraw
 * step; every other message only redraws.
 */
package com.tortemex.openbook.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** The search page's history list: message 0 redraws it, message 1 clears the history. */
class SearchHistoryHandler extends Handler {
	private final BookSearchKeyActivity activity;

	SearchHistoryHandler(BookSearchKeyActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.historyPrefs.edit().remove("history").commit();
			activity.historyKeywords.clear();
			activity.historyLayout.setVisibility(View.GONE);
			activity.clearHistoryLayout.setVisibility(View.GONE);
		}
		// The adapter may not exist yet; in that case only the clearing above takes effect.
		if (activity.historyAdapter != null) {
			activity.historyAdapter.notifyDataSetChanged();
		}
	}
}
