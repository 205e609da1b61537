/*
 * Each pull-to-refresh starts a new load on the activity's dataLoader, asking for a BookLImitData
 * built from the limit-free address. The session id is fixed when this object is built and added
 * to that address's query. This class only starts the load and never sees its result.
 */
package com.tortemex.openbook.activity;

import android.content.Context;

import com.tortemex.openbook.datas.BookLImitData;
import com.tortemex.openbook.widget.BookStoreList;
import com.renmevik.loader.LoadContext;

/** The limit-free list refreshed: today's free and discounted books are loaded for the user's session. */
class LimitfreeRefreshHandler implements BookStoreList.OnRefreshListener {
	private final BookstoreLimitfreeActivity activity;
	private final String sessionId;

	LimitfreeRefreshHandler(BookstoreLimitfreeActivity activity, String sessionId) {
		this.activity = activity;
		this.sessionId = sessionId;
	}

	@Override
	public void onRefresh() {
		activity.dataLoader.startLoading(new LoadContext<String, Context, Object>(
				"http://mobile.book.example/RC/book/limitfree.htm?sessionId=" + sessionId, activity), BookLImitData.class);
	}
}
