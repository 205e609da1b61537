/*
 * Stand-in for ViewFlow (org.taptwo.android.widget), written from the project's caller: a view that
 * shows one view of its adapter at a time; a horizontal fling shows the next one (to the left) or the
 * previous one (to the right).
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterViewFlipper;

public class ViewFlow extends AdapterViewFlipper {

	private final GestureDetector flings;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0 && getDisplayedChild() < getCount() - 1) {
					showNext();
				} else if (velocityX > 0 && getDisplayedChild() > 0) {
					showPrevious();
				}
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		flings.onTouchEvent(event);
		return super.dispatchTouchEvent(event) || true;
	}
}
