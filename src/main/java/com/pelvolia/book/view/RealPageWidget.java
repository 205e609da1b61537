package com.pelvolia.book.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.pelvolia.cn.activitys.reading.BaseReadBook;

/**
 * 仿真翻页: the page is folded over along the line halfway between the dragged corner and the touch
 * point. The part on the corner's side shows the next page; its back lies mirrored over the fold.
 */
public class RealPageWidget extends PageWidget {

	private Scroller mScroller;
	private PointF mTouch = new PointF();
	private int mCornerX = 0;// 拖拽点对应的页脚
	private int mCornerY = 0;
	private Paint mBackPaint = new Paint();

	public RealPageWidget(BaseReadBook context, int width, int height) {
		super(context, width, height);
		mScroller = new Scroller(getContext());
		mBackPaint.setColor(0xFFE8E2D0);
	}

	@Override
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	@Override
	public void calcCornerXY(float x, float y) {
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
		mCornerY = y <= mHeight / 2 ? 0 : mHeight;
	}

	@Override
	public boolean isDragToRight() {
		return mCornerX <= 0;
	}

	@Override
	public boolean isTurnPageAnimFinished() {
		return mScroller.isFinished();
	}

	@Override
	public void refresh(MotionEvent event) {
		isFirstRefresh = false;
		mTouch.set(event.getX(), event.getY());
		postInvalidate();
	}

	/**
	 * A tap (no drag before it) folds from the corner itself; the corner then travels past the
	 * opposite edge, so the whole page is turned.
	 */
	@Override
	public void turnPager(MotionEvent event) {
		if (isFirstRefresh) {
			isFirstRefresh = false;
			mTouch.set(mCornerX == 0 ? 1 : mWidth - 1, mCornerY == 0 ? 1 : mHeight - 1);
		} else {
			mTouch.set(event.getX(), event.getY());
		}
		int endX = mCornerX == 0 ? 2 * mWidth : -mWidth;
		mScroller.startScroll((int) mTouch.x, (int) mTouch.y, endX - (int) mTouch.x, mCornerY - (int) mTouch.y, 800);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			mTouch.set(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurrentPage == null && mNextPage == null) {
			return;
		}
		if (getmMode() == MODE_SELECTION) {
			mNextPage.draw(canvas);
			return;
		}
		float dx = mTouch.x - mCornerX, dy = mTouch.y - mCornerY;
		float len = (float) Math.hypot(dx, dy);
		if (len < 1) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			return;
		}
		float mx = (mTouch.x + mCornerX) / 2, my = (mTouch.y + mCornerY) / 2;
		Path folded = cornerSide(mx, my, dx, dy);
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		canvas.save();
		canvas.clipPath(folded, Region.Op.DIFFERENCE);
		canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		canvas.restore();
		// the back of the folded part: its mirror image over the fold line
		float nx = dx / len, ny = dy / len, d = 2 * (mx * nx + my * ny);
		Matrix mirror = new Matrix();
		mirror.setValues(new float[] {1 - 2 * nx * nx, -2 * nx * ny, d * nx, -2 * nx * ny, 1 - 2 * ny * ny, d * ny, 0, 0, 1});
		folded.transform(mirror);
		canvas.save();
		canvas.clipRect(0, 0, mWidth, mHeight);
		canvas.drawPath(folded, mBackPaint);
		canvas.restore();
	}

	/**
	 * The part of the page on the corner's side of the fold: the page rectangle cut by the line
	 * through (mx, my) normal to (dx, dy).
	 */
	private Path cornerSide(float mx, float my, float dx, float dy) {
		float[] xs = {0, mWidth, mWidth, 0};
		float[] ys = {0, 0, mHeight, mHeight};
		Path path = new Path();
		boolean first = true;
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			float si = (xs[i] - mx) * dx + (ys[i] - my) * dy;
			float sj = (xs[j] - mx) * dx + (ys[j] - my) * dy;
			if (si < 0) {
				first = addPoint(path, first, xs[i], ys[i]);
			}
			if ((si < 0) != (sj < 0)) {
				float t = si / (si - sj);
				first = addPoint(path, first, xs[i] + t * (xs[j] - xs[i]), ys[i] + t * (ys[j] - ys[i]));
			}
		}
		path.close();
		return path;
	}

	private static boolean addPoint(Path path, boolean first, float x, float y) {
		if (first) {
			path.moveTo(x, y);
		} else {
			path.lineTo(x, y);
		}
		return false;
	}
}
