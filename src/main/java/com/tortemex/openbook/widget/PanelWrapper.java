/*
 * At construction, adds a hidden, full-width, bottom-aligned frame over the activity's content
 * view. It then shows one panel at a time in that frame, and isShowing reports only the frame's
 * visibility.
 */
package com.tortemex.openbook.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Shows one settings panel (a seek bar) at the bottom of the reading screen, over the page. */
public class PanelWrapper {

	private final FrameLayout holder;

	public PanelWrapper(Activity activity, View page) {
		holder = new FrameLayout(activity);
		holder.setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(holder, params);
	}

	public void show(View panel) {
		// Clearing first keeps a single panel shown and detaches the old one, so show may be
		// called again with the same panel without a parent conflict.
		holder.removeAllViews();
		holder.addView(panel);
		holder.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// The panel stays attached while hidden; only the visibility changes.
		holder.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return holder.getVisibility() == View.VISIBLE;
	}
}
