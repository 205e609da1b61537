/*
 * Shows a single page at a time inside this frame. setAdapter renders the page at goalIndex, and
 * flings caught by the gesture detector call moveNext or movePrevious, which pick a target and
 * pass it to show. show rebuilds the frame with a newly created page and tells the selection
 * listener. goalIndex must be set before setAdapter to have any effect, and setIsGalleryCircular
 * decides whether moving past either end wraps round or stays put.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * The album's picture viewer: shows one page of its adapter at a time, starting at goalIndex, and
 * moves to the next or previous page on a fling.
 */
public class AlbumFlingGallery extends FrameLayout {

	public int goalIndex;
	public int mCurrentPosition;
	private Adapter adapter;
	private boolean circular;
	private AdapterView.OnItemSelectedListener listener;
	private final GestureDetector detector;

	public AlbumFlingGallery(Context context) {
		super(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative horizontal velocity is a fling to the left, which moves forward; a
				// velocity of zero or more moves back.
				if (velocityX < 0) {
					moveNext();
				} else {
					movePrevious();
				}
				return true;
			}
		});
	}

	public void setPaddingWidth(int width) {
		setPadding(width, 0, width, 0);
	}

	public void setOnItemSelectedChanged(AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setIsGalleryCircular(boolean circular) {
		this.circular = circular;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		show(goalIndex);
	}

	public void moveNext() {
		// Example with 5 pages at position 4: next is 5, which is not below 5, so a circular
		// gallery goes to 0 and a non-circular one shows page 4 again, repeating the listener
		// call.
		int next = mCurrentPosition + 1;
		show(next < adapter.getCount() ? next : circular ? 0 : mCurrentPosition);
	}

	public void movePrevious() {
		int previous = mCurrentPosition - 1;
		show(previous >= 0 ? previous : circular ? adapter.getCount() - 1 : mCurrentPosition);
	}

	private void show(int position) {
		// A missing adapter or an out-of-range position leaves the current page and
		// mCurrentPosition as they were.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		mCurrentPosition = position;
		// The convertView passed is null, so the adapter builds a new view each time instead of
		// reusing the old page.
		View page = adapter.getView(position, null, this);
		removeAllViews();
		if (page != null) {
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (listener != null) {
			listener.onItemSelected(null, page, position, position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
