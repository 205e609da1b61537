/*
 * Adds no behaviour of its own. Each of the three constructors passes its arguments unchanged to
 * PageListView: one for inflation from layouts, and two for building in code with a page manager
 * and an optional trigger mode.
 */
package com.welritro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltavia.form.PageManager;
import com.jaltavia.view.PageListView;

/**
 * The paged list of the reader's layouts (see {@link PageListView}).
 */
public class PullToRefreshListView extends PageListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, PageManager<?> pageManager, int triggerMode) {
		super(context, pageManager, triggerMode);
	}

	public PullToRefreshListView(Context context, PageManager<?> pageManager) {
		super(context, pageManager);
	}
}
