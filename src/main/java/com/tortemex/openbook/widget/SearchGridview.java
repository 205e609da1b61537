package com.tortemex.openbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The hot keyword grid of the search page: as tall as all its rows, since the page scrolls as a whole. */
public class SearchGridview extends GridView {

	public SearchGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
