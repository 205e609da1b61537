package com.tortemex.openbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list of the search page (history, recommended books): as tall as all its rows, since the page scrolls as a whole. */
public class SearchListv5 extends ListView {

	public SearchListv5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
