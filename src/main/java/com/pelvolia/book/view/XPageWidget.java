/*
 * Draws a sideways slide page turn: the current page bitmap moves horizontally over the still next
 * page bitmap, with narrow shadows on both edges and a cached background image or colour behind
 * them. refresh records the touch x, and also the start x on the first refresh after
 * isFirstRefresh is set. onDraw then shifts the current page by the distance moved since that
 * start point. turnPager starts a Scroller that carries mTouch.x until the page is fully off
 * screen, and on each frame computeScroll copies the scroller position into mTouch and asks for a
 * redraw. The side chosen by calcCornerXY sets the direction of that animation.
 */
package com.pelvolia.book.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.pelvolia.base.cache.lru.BMemCache;
import com.pelvolia.base.util.PhoneUtils;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.reading.BaseReadBook;

public class XPageWidget extends PageWidget {

    private static final String TAG = XPageWidget.class.getSimpleName();
	private Scroller mScroller;
	private PointF mTouch = new PointF();
	private float mStartX;
	private Path mPath0;
	private Path mPath1;

	/**
	 * mCornerX is only ever 0 or mWidth. It sets the scroll direction in startAnimation and the
	 * answer from isDragToRight.
	 */
	private int mCornerX = 0;// 拖拽点对应的页脚
	private int mCornerY = 0;

	private Paint mPaint;
	private GradientDrawable mFrontShadowDrawableVLR;
	private GradientDrawable mFrontShadowDrawableVRL;
	private GradientDrawable mFrontShadowDrawableHTB;
	private GradientDrawable mFrontShadowDrawableHBT;

	private GradientDrawable mBackShadowDrawableRL;
	private GradientDrawable mBackShadowDrawableLR;

	private GradientDrawable mFolderShadowDrawableRL;
	private GradientDrawable mFolderShadowDrawableLR;

	private Drawable mShadowLR;
	private Drawable mShadowRL;
	private Bitmap bg;

	public XPageWidget(BaseReadBook activity, int w, int h) {
		super(activity, w, h);
		mPath0 = new Path();
		mPath1 = new Path();
		createDrawable();

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);

		// The scroller drives the page-turn animation; computeScroll reads its position on every
		// frame.
		mScroller = new Scroller(getContext());

		mTouch.x = -0.1f;
		mTouch.y = 0.01f;
		// 屏幕尺寸
		screenPixels = PhoneUtils.getScreenPix(activity);

		// The drawable drawn at the left edge of the moving page is loaded from shadowrl, and the
		// one drawn at the right edge from shadowlr.
		mShadowLR = activity.getResources().getDrawable(R.drawable.shadowrl);
		mShadowRL = activity.getResources().getDrawable(R.drawable.shadowlr);
	}

    // 创建阴影的GradientDrawable
	private void createDrawable() {
		// In Android ARGB ints, 0x333333 has zero alpha, so this gradient runs from fully
		// transparent to mostly opaque grey.
		int[] color = { 0x333333, 0xB0333333 };
		mFolderShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				color);
		mFolderShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFolderShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				color);
		mFolderShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mBackShadowColors = new int[] { 0xCCCCCC, 0xCCCCCC };
		mBackShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				mBackShadowColors);
		mBackShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mBackShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				mBackShadowColors);
		mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// The front shadow fades from half-opaque (alpha 0x80) to fully transparent.
		mFrontShadowColors = new int[] { 0x80111111, 0x111111 };
		mFrontShadowDrawableVLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				mFrontShadowColors);
		mFrontShadowDrawableVLR
				.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowDrawableVRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				mFrontShadowColors);
		mFrontShadowDrawableVRL
				.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowDrawableHTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				mFrontShadowColors);
		mFrontShadowDrawableHTB
				.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowDrawableHBT = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				mFrontShadowColors);
		mFrontShadowDrawableHBT
				.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

    /**
     * 背景色或背景图片
     */
    private void drawBackground(Canvas canvas) {
        // The key depends only on backgroundIndex. A missing or recycled cached bitmap falls back
        // to the colour at the same index in READ_BG_LIST, so the index must be valid in that
        // list.
        String key = String.format("image_cache_key_pagewidget_bg_%s", backgroundIndex);
        Bitmap bg = BMemCache.getInstance().get(key);
        if (bg != null && !bg.isRecycled()) {
            canvas.drawBitmap(bg, 0, 0, null);
        } else {
            canvas.drawColor(Constants.READ_BG_LIST.get(backgroundIndex));
        }
    }

	private void drawCurrentPageArea(Canvas canvas, Bitmap bitmap, Path path) {
		// mPath0 is rebuilt here as the rectangle from the touch x to the right edge, and
		// drawNextPageAreaAndShadow clips to it, so this method has to run first.
		mPath0.reset();
		mPath0.moveTo(mTouch.x, 0);
		mPath0.lineTo(mTouch.x, mHeight);
		mPath0.lineTo(mWidth, mHeight);
		mPath0.lineTo(mWidth, 0);
		mPath0.close();

		canvas.save();
		canvas.clipPath(path, Region.Op.XOR);
		// The bitmap is drawn shifted so that its right edge sits at the touch x. For example,
		// with a width of 1080 and a touch at 400, it is drawn at -680.
		canvas.drawBitmap(bitmap, -mWidth + mTouch.x, 0, null);
		canvas.restore();
	}

	private void drawNextPageAreaAndShadow(Canvas canvas, Bitmap bitmap) {

		// When x is exactly -100, the next page is drawn without the shadow strip.
		if (mTouch.x == -100) {
			mPath1.reset();
			mPath1.moveTo(mTouch.x, 0);
			mPath1.lineTo(mTouch.x, mHeight);
			mPath1.lineTo(mWidth, mHeight);
			mPath1.lineTo(mWidth, 0);
			mPath1.close();

			canvas.save();
			canvas.clipPath(mPath0);
			canvas.clipPath(mPath1, Region.Op.INTERSECT);

			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.restore();
		} else {
			mPath1.reset();
			mPath1.moveTo(mTouch.x, 0);
			mPath1.lineTo(mTouch.x, mHeight);
			mPath1.lineTo(mWidth, mHeight);
			mPath1.lineTo(mWidth, 0);
			mPath1.close();

			GradientDrawable mBackShadowDrawable;
			int leftx;
			int rightx;
			mBackShadowDrawable = mBackShadowDrawableLR;
			// The back shadow is a strip 20 px wide that starts at the touch x.
			leftx = (int) (mTouch.x);
			rightx = (int) (mTouch.x + 20);

			canvas.save();
			canvas.clipPath(mPath0);
			canvas.clipPath(mPath1, Region.Op.INTERSECT);
			canvas.drawBitmap(bitmap, 0, 0, null);

			mBackShadowDrawable.setBounds(leftx, 0, rightx, mHeight);
			mBackShadowDrawable.draw(canvas);
			canvas.restore();
		}
	}

    /**
     * 开始自动翻页的动画效果
     *
     * @param delayMillis 动画时长
     */
	private void startAnimation(int delayMillis) {
		int dx;
		// The distance is chosen so the page ends exactly one width off screen. With a width of
		// 1080, a start at 900 and a touch at 700, dx = -(1080-900+700) = -880 and the end x is
		// -180, so the onDraw offset is -180-900 = -1080. On the left side, with a start at 100
		// and a touch at 300, dx = 1080-300+100 = 880, ending at 1180 with an offset of +1080.
		if (mCornerX > 0) {
			dx = -(int) (mWidth - mStartX + mTouch.x);
		} else {
			dx = (int) (mWidth - mTouch.x + mStartX);
		}
		// Only x is animated; the scroller starts at the current touch x and holds y at 0.
		mScroller.startScroll((int) mTouch.x, 0, dx, 0, delayMillis);
	}

    /**
     * 强制停止页面不再滚动
     */
	@Override
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

    /**
     * 放置被压的角
     */
	@Override
	public void calcCornerXY(float x, float y) {
		// Only x matters: with a width of 1080, a press at 540 or below picks corner 0, and any
		// press above 540 picks 1080.
		if (x <= mWidth / 2)
			mCornerX = 0;
		else
			mCornerX = mWidth;
	}

    /**
     * 实现滑动的效果
     */
	@Override
	public void computeScroll() {
		super.computeScroll();
		// While the scroll runs, each frame moves mTouch to the scroller position (y becomes 0)
		// and requests a redraw, which repeats until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			float x = mScroller.getCurrX();
			float y = mScroller.getCurrY();
			mTouch.x = x;
			mTouch.y = y;
			postInvalidate();
		}

	}

	// 拖动到哪个角了
	@Override
	public boolean isDragToRight() {
		// A press on the left half (corner 0) reports a drag to the right.
		if (mCornerX <= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isTurnPageAnimFinished() {
		// This widget always reports its turn animation as unfinished.
		return false;
	}

    @Override
	protected void onDraw(Canvas canvas) {
        DebugUtils.dlog(TAG, "onDraw");
		if (mCurrentPage == null && mNextPage == null) {
			return;
		}
        drawBackground(canvas);
		// Selection mode draws only the next page object; normal mode draws the two page bitmaps.
		switch (getmMode()) {
		case MODE_SELECTION:
			mNextPage.draw(canvas);
			break;
		case MODE_NOMAL:
			canvas.save();
			// The next page stays at the origin, and the current page is drawn over it shifted by
			// the drag distance.
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
			int dx = (int) (mTouch.x - mStartX);

			canvas.drawBitmap(mCurPageBitmap, dx, 0, null);
			// Each shadow is 20 px wide and sits just outside one edge of the moving page, so both
			// shadows move with it.
			mShadowLR.setBounds(dx - 20, 0, dx, mHeight);
			mShadowLR.draw(canvas);
			mShadowRL.setBounds(mWidth + dx, 0, mWidth + dx + 20, mHeight);
			mShadowRL.draw(canvas);
			canvas.restore();
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(MotionEvent event) {
		mTouch.x = event.getX();
        DebugUtils.dlog(TAG, "draw x = " + mTouch.x);
        // Only the first refresh after the flag is set records mStartX, so the offset in onDraw
        // measures movement from where the drag began.
        if (isFirstRefresh) {
            isFirstRefresh = false;
            mStartX = mTouch.x;
        }
		postInvalidate();
	}

    /**
     * 设置背景图片或背景色索引
     */
    public void setBackground(int index) {
        // This triggers no redraw; the new index takes effect at the next onDraw.
        backgroundIndex = index;
    }

    @Override
	public void turnPager(MotionEvent event) {
		refresh(event);
		// The touch position is updated first, so the 800 ms animation starts from the latest
		// finger x.
		startAnimation(800);
	}

    /*----------- property -----------*/
    private int backgroundIndex;
    private int[] mBackShadowColors;
    private int[] mFrontShadowColors;
    private int[] screenPixels;

}
