/*
 * Platform RelativeLayout that passes its first child to a registered callback before removing all
 * of its children.
 */
package com.pelvolia.book.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class RelativeLayout extends android.widget.RelativeLayout {
	private RemoveViewsCallBack back;

	public RelativeLayout(Context context) {
		super(context);
	}

	public RelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * 先把第一个子view交给回调处理，再移除全部view
	 */
	public void removeAllViews(Button button) {
		// The callback must be set with setRemoveViewsCallBack before this runs, or a layout with
		// children throws NullPointerException; with no children the callback is skipped.
		if (getChildCount() > 0) {
			View firstView = getChildAt(0);
			back.removeViews(firstView);
		}
		removeAllViews();
	}

	public void setRemoveViewsCallBack(RemoveViewsCallBack back) {
		this.back = back;
	}

	public interface RemoveViewsCallBack {
		/**
		 * 移除view的回调
		 * 
		 * @param firstView
		 *            第一个子view
		 */
		public void removeViews(View firstView);
	}
}
