/*
 * Wraps the parent's view listener so that a selection reports the index of the chosen button
 * instead of the view.
 */
package com.tortemex.openbook.util;

import android.view.View;

import java.util.Arrays;

/**
 * 一组按钮中只选中一个（即 ButtonGroup），并通知所选按钮的序号
 */
public class ButtonGroupSelector extends ButtonGroup {

	public interface OnSelectListener {
		void onSelect(int index);
	}

	private final View[] buttons;

	public ButtonGroupSelector(View... buttons) {
		super(buttons);
		this.buttons = buttons;
	}

	public void setOnSelectListener(final OnSelectListener listener) {
		setOnSelectedChangeListener(new OnSelectChangeListener() {
			@Override
			public void onSelectViewChange(View view) {
				// indexOf uses equals, which for views is identity, giving the position in the
				// constructor's array; a view outside it gives -1.
				listener.onSelect(Arrays.asList(buttons).indexOf(view));
			}
		});
	}
}
