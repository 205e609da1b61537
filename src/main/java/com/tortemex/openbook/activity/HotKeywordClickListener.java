/*
 * Copies the tapped keyword into the search box, then opens the search page, just as pressing
 * enter on typed text does.
 */
package com.tortemex.openbook.activity;

import android.view.View;
import android.widget.AdapterView;

/** A hot keyword clicked is searched for. */
class HotKeywordClickListener implements AdapterView.OnItemClickListener {
	private final BookSearchKeyActivity activity;

	HotKeywordClickListener(BookSearchKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast needs the adapter's items to be Strings, as KeywordAdapter returns them.
		activity.searchInput.setText((String) parent.getItemAtPosition(position));
		activity.openSearchPage();
	}
}
