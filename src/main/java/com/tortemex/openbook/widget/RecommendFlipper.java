package com.tortemex.openbook.widget;

import android.content.Context;
import android.widget.AdapterViewFlipper;

/** The recommendation banner at the head of a store list: shows its adapter's pictures one after another. */
public class RecommendFlipper extends AdapterViewFlipper {

	public RecommendFlipper(Context context) {
		super(context);
		setFlipInterval(5000);
		setAutoStart(true);
	}

	public void destroy() {
		stopFlipping();
	}
}
