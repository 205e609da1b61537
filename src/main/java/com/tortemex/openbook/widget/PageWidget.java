/*
 * Holds one bitmap and draws it at the view's top-left corner, unscaled, on every draw. setPage
 * stores the bitmap and invalidates, so the view repaints. The screen width and height are only
 * stored for callers to read back; drawing here does not use them.
 */
package com.tortemex.openbook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** The reading screen's page: draws the page bitmap that BookPageFactory renders. */
public class PageWidget extends View {

	private int screenWidth, screenHeight;
	private Bitmap page;

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreen(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setPage(Bitmap bitmap) {
		page = bitmap;
		invalidate();
	}

	public Bitmap getPage() {
		return page;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A null page leaves the view blank, and a bitmap recycled after setPage is skipped rather
		// than drawn.
		if (page != null && !page.isRecycled()) {
			canvas.drawBitmap(page, 0, 0, null);
		}
	}
}
