package com.tortemex.openbook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** One tab of a list screen's tab strip: its label, shaded while it is selected. */
public class TabItemView extends TextView {

	private static final int SELECTED_BAR = Color.parseColor("#FFF5E1E1");

	public TabItemView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 12, 0, 12);
	}

	/** The tab's name, as accessibility services read it. */
	public void setTabName(String name) {
		setContentDescription(name);
	}

	public void setTabText(String text) {
		setText(text);
	}

	public void setLabel(String text) {
		setTabName(text);
		setText(text);
	}

	public void setTabWidth(int width) {
		setWidth(width);
	}

	public void setTabTextSize(int size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setFontSize(int size) {
		setTabTextSize(size);
	}

	/** The label's width in pixels at the current font size. */
	public int measureLabel(String label) {
		return (int) getPaint().measureText(label);
	}

	/** Space around the label: half on each side. */
	public void setLabelPadding(int padding) {
		setPadding(padding / 2, getPaddingTop(), padding / 2, getPaddingBottom());
	}

	public void setTabColor(int color) {
		setTextColor(color);
	}

	public void setLabelColor(int color) {
		setTabColor(color);
	}

	public void setTabSelected(boolean selected) {
		setSelected(selected);
		setBackgroundColor(selected ? SELECTED_BAR : Color.TRANSPARENT);
	}

	public void setHighlighted(boolean highlighted) {
		setTabSelected(highlighted);
	}
}
