package com.tortemex.openbook.util;

import android.view.View;

/**
 * Views of which one is selected at a time, like tabs: a click selects the view and tells the
 * listener.
 */
public class ButtonGroup implements View.OnClickListener {

	public interface OnSelectChangeListener {
		void onSelectViewChange(View view);
	}

	private final View[] views;
	private View current;
	private OnSelectChangeListener listener;

	public ButtonGroup(View... views) {
		this.views = views;
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}

	public void setOnSelectedChangeListener(OnSelectChangeListener listener) {
		this.listener = listener;
	}

	public void setSelected(View view) {
		current = view;
		for (View v : views) {
			v.setSelected(v == view);
		}
		if (listener != null) {
			listener.onSelectViewChange(view);
		}
	}

	public View getCurrentSelectedView() {
		return current;
	}

	@Override
	public void onClick(View v) {
		setSelected(v);
	}
}
