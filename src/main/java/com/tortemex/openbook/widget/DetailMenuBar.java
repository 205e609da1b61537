package com.tortemex.openbook.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.openbook.R;

/**
 * The menu bar of the reading screen (R.id.menu_bar of its layout): a tap on the page's hot region shows or
 * hides it; a click on one of its items tells the listener the item's id and hides the bar.
 */
public class DetailMenuBar implements View.OnClickListener {

	private final ViewGroup bar;
	private OnMenuItemClickListener listener;
	private PanelWrapper panel;

	public DetailMenuBar(Activity activity, PageWidget pageWidget) {
		bar = (ViewGroup) activity.findViewById(R.id.menu_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			bar.getChildAt(i).setOnClickListener(this);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	/** The page's middle: a tap there closes an open panel, else shows or hides the bar. */
	public void setHotRegion(View hotRegion, PanelWrapper panelWrapper) {
		panel = panelWrapper;
		hotRegion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (panel.isShowing()) {
					panel.hide();
				} else if (isShow()) {
					hide();
				} else {
					show();
				}
			}
		});
	}

	public boolean isShow() {
		return bar.getVisibility() == View.VISIBLE;
	}

	public void show() {
		bar.setVisibility(View.VISIBLE);
	}

	public void hide() {
		bar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View item) {
		hide();
		listener.onMenuItemClicked(item.getId(), item);
	}
}
