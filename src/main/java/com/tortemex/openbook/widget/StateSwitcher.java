package com.tortemex.openbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tortemex.openbook.R;

/**
 * Wraps a page's content and its retry panel (the child holding R.id.btn_retry): shows either the content
 * or, when loading failed, the retry panel.
 */
public class StateSwitcher extends FrameLayout {

	public StateSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void show(boolean retry) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean isRetry = child.findViewById(R.id.btn_retry) != null;
			child.setVisibility(isRetry == retry ? View.VISIBLE : View.GONE);
		}
	}

	public void showNormal() {
		show(false);
	}

	public void showContent() {
		show(false);
	}

	public void showRetryView() {
		show(true);
	}

	public void showRetry() {
		show(true);
	}
}
