package com.tortemex.openbook.util;

import android.view.View;

/**
 * 一组按钮中只选中一个：点击的按钮被选中，其余取消，并通知所选的序号
 */
public class ButtonGroupSelector implements View.OnClickListener {

	public interface OnSelectListener {
		void onSelect(int index);
	}

	private final View[] buttons;
	private OnSelectListener listener;

	public ButtonGroupSelector(View... buttons) {
		this.buttons = buttons;
		for (View button : buttons) {
			button.setOnClickListener(this);
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setSelected(buttons[i] == v);
			if (buttons[i] == v && listener != null) {
				listener.onSelect(i);
			}
		}
	}
}
