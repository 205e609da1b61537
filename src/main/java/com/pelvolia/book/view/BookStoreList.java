/*
 * A pull-to-refresh list whose load-more footer is a button from the more_button layout. The
 * attribute constructor sets its label and colour, and removeFooter and resetFooter detach and
 * reattach the footer view.
 */
package com.pelvolia.book.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welritro.widget.PullToRefreshListView;
import com.jaltavia.form.PageManager;
import com.pelvolia.cn.R;

public class BookStoreList extends PullToRefreshListView {
	Button btnLoad;

	public BookStoreList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTriggerMode(0);
		loadButton = "更多";
		// btnLoad is set only in initLoadView and has no field initializer, so a value set there
		// during super() is kept after super() returns.
		btnLoad.setText("更多");
		btnLoad.setTextColor(Color.BLACK);
	}

	public BookStoreList(Context context, PageManager<?> pageManager, int nTriggerMode) {
		super(context, pageManager, nTriggerMode);
	}

	public BookStoreList(Context context, PageManager<?> pageManager) {
		super(context, pageManager);
	}

	public void removeFooter() {
		removeFooterView(loadSwitcher);
	}

	public void resetFooter() {
		addFooterView(loadSwitcher);
	}

	@Override
	protected View initLoadView() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		btnLoad = (Button) mInflater.inflate(R.layout.more_button, null);
		return btnLoad;
	}
}
