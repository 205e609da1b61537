package com.pelvolia.cn.activitys.useractivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** The on/off switch of the settings and user centre (monthly auto order). */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true); // no style makes it clickable, so a tap would not turn it
	}
}
