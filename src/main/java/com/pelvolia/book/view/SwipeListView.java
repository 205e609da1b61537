/*
 * Lets a list row be dragged sideways to reveal a strip of width mHolderWidth on its right, and
 * tracks one open row. dispatchTouchEvent records the touched row on each press and decides on
 * each move whether the gesture is a horizontal swipe. Once it is, onTouchEvent moves the row by
 * hand, clamped to [0, mHolderWidth], and on release starts the Scroller to snap it open or shut.
 * computeScroll then drives that animation frame by frame, moves the previously open row the
 * opposite way so it closes, and records the row as open once it reaches full width.
 */
package com.pelvolia.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;

public class SwipeListView extends ListView {

	/**
	 * Distance in pixels a finger must move before it counts as a drag; set in init.
	 */
	private float mTouchSlop;
	private float mLastX;
	private float mLastY;

	private int slidePosition;// 正在滑动的itemview的position
	private int downX;// 按下时的x坐标
	private int downY;
	private int screenWidth;// 屏幕宽度
	private int TAN = 2;
	/**
	 * Read from a dimension resource in init; it bounds every row's scrollX, and a scroller end
	 * value equal to it marks a row as open.
	 */
	private int mHolderWidth;// 删除部分的宽度

	/**
	 * Set by a qualifying move in dispatchTouchEvent and cleared on each press and after release;
	 * onTouchEvent only takes over while it is true.
	 */
	private boolean isSlide;// 是否是滑动状态
	private boolean isSliding=false;

	private VelocityTracker velocityTracker;// 追踪触屏点，测量处理速率
	private static final int SNAP_VELOCITY = 600; // 像素/秒

	private Scroller mScroller;// 使用scroller实现 滑动时的滚动移动的
	private View mTouchItem;// 正在滑动的单个itemview
	/**
	 * Row last left fully open; it moves in reverse with mTouchItem, and is cleared when a press
	 * lands on it.
	 */
	private View mCurrentOpenItem;
	private RemoveDirection removeDirection;// 删除的方向 左或者右

	private String TAG=SwipeListView.class.getSimpleName();
	
	public SwipeListView(Context context) {
		super(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		init(context);
	}
	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Called from both constructors, so the screen width, scroller, slop and holder width are
	 * ready before the first touch.
	 */
	private void init(Context context) {
		screenWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		// 初始化scroller
		mScroller = new Scroller(context);

		// 初始化：mTouchSlop ,只有当滑动的距离大于这个值才算滑动
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		// 初始化删除holder的宽度
		mHolderWidth = getResources().getDimensionPixelSize(R.dimen.px223);
	}

	// 移动速度追踪
	private void addVelocityTracker(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	// 回收速度追踪器
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	// 获取指定坐标处的item view
	private View getItemAtXY(float x, float y) {
		return getChildAt(pointToPosition((int) x, (int) y)
				- getFirstVisiblePosition());
	}

	// 移动速度
	private int getScrollVelocity() {
		// Units of 1000 give pixels per second, the unit of SNAP_VELOCITY; the horizontal value is
		// signed, so callers take its absolute value.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Applies only the change since the row's current scrollX, moving the open row by the same
		// amount in reverse; for example, currX 120 with the row at 100 gives diffX 20, so the row
		// goes to 120 and the open row's scrollX drops by 20.
		if (mScroller.computeScrollOffset()){
			int currentScrollX = mScroller.getCurrX();
			int diffX= currentScrollX - mTouchItem.getScrollX(); 
			mTouchItem.scrollBy(diffX, 0);
			if (mCurrentOpenItem != null){
				mCurrentOpenItem.scrollBy(-diffX, 0);
			}
			// Keeps computeScroll running on each redraw until computeScrollOffset returns false.
			invalidate();
			DebugUtils.dlog(TAG, "currentScrollX = "+currentScrollX);
			// Ending exactly at mHolderWidth means the snap finished fully open, so the touched
			// row becomes the open row; a snap back to 0 leaves it unchanged.
			if(currentScrollX==mHolderWidth){
				mCurrentOpenItem=mTouchItem;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSlide = false;
			addVelocityTracker(ev);
			// 假如scroller滚动还未结束，直接返回
			if (!mScroller.isFinished()) {
				return super.dispatchTouchEvent(ev);
			}
			downX = (int) ev.getX();
			downY = (int) ev.getY();

			slidePosition = pointToPosition(downX, downY);

			// 无效的position, 不做任何处理
			if (slidePosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			// 获取我们点击的item view
			mTouchItem = getChildAt(slidePosition - getFirstVisiblePosition());
			// Pressing the open row clears mCurrentOpenItem, so a drag moves that row alone
			// instead of also moving it in reverse.
			if (mTouchItem == mCurrentOpenItem) {
				mCurrentOpenItem = null;
			}
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			DebugUtils.dlog(TAG, "dispatchTouchEvent ACTION_UP");
			// After a swipe, the release goes to onTouchEvent, which picks the snap target.
			if (isSlide) {
				return onTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			DebugUtils.dlog(TAG, "Volocity = "+getScrollVelocity());
			// A move counts as a swipe above 600 px/s horizontally, or past the slop horizontally
			// while staying within it vertically; with a slop of 16, dx 30 and dy 5 qualify, but
			// dx 30 and dy 20 do not.
			if(!(Math.abs(getScrollVelocity()) > SNAP_VELOCITY || (Math.abs(ev.getX() - downX) > mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop))) {
				DebugUtils.dlog(TAG, "dispatchTouchEvent ACTION_MOVE");
			}else{
				isSlide=true;
				return onTouchEvent(ev);
			}
		// A move that is not a swipe falls through to the list's own dispatch, so vertical
		// scrolling still works.
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isSlide && slidePosition != AdapterView.INVALID_POSITION) {
			DebugUtils.dlog(TAG, "onTouchEvent sliding");
			// Stops parents from intercepting the rest of the horizontal gesture.
			requestDisallowInterceptTouchEvent(true);
			MotionEvent e = event;
			addVelocityTracker(event);
			int x = (int) event.getX();

			switch (e.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// 给列表发送取消事件，取消item的按下状态
				MotionEvent cancelMotion = MotionEvent.obtain(event);
				// The cancel keeps the pointer index bits, so it matches neither case below; the
				// recursive call hands it to the list's default handling, which drops the row's
				// pressed state.
				cancelMotion.setAction(MotionEvent.ACTION_CANCEL
						| (
								event.getActionIndex()
								<< MotionEvent.ACTION_POINTER_INDEX_SHIFT
										));
				onTouchEvent(cancelMotion);
				// Advancing downX makes each move apply only the distance since the previous one.
				final int deltaX=x-downX;
				downX = x;
				if(deltaX!=0){
					// A leftward drag gives a negative deltaX and a larger scrollX, revealing the
					// strip; with mHolderWidth 200, scrollX 150 and deltaX -80 give 230, which is
					// clamped to 200.
					int newScrollX=mTouchItem.getScrollX()-deltaX;;
					if(newScrollX<0){
						newScrollX=0;
					}else if(newScrollX>mHolderWidth){
						newScrollX=mHolderWidth;
					}
					DebugUtils.dlog(TAG, "item scroll");
					mTouchItem.scrollTo(newScrollX,0);
					if (mCurrentOpenItem != null){
						// The open row moves by the same deltaX in the other direction, with the
						// same clamp, so it closes as the touched row opens.
						newScrollX=mCurrentOpenItem.getScrollX()+deltaX;
						if(newScrollX<0){
							newScrollX=0;
						}else if(newScrollX>mHolderWidth){
							newScrollX=mHolderWidth;
						}
						mCurrentOpenItem.scrollTo(newScrollX,0);
					}
				}
				// Consuming the move keeps the list from scrolling at the same time.
				return true;

			case MotionEvent.ACTION_UP:
				DebugUtils.dlog(TAG, "onTouchEvent ACTION_UP");
				int newScrollX=0;
				// The row snaps open only past three quarters of the strip: with mHolderWidth 200
				// the cutoff is 150, so scrollX 160 opens to 200 and 140 closes to 0.
				if((mTouchItem.getScrollX()-(mHolderWidth*0.75))>0){
					newScrollX=mHolderWidth;
				}
				smoothScrollTo(newScrollX, 0);
				isSlide = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	// 让item向哪个方向移动 左，或者右
	private void scrollByDistanceX() {
		if (mTouchItem.getScrollX() >= screenWidth / 2) {
			scrollLeft();
		} else if (mTouchItem.getScrollX() <= -screenWidth / 2) {
			scrollRight();
		} else {
			// 点击回退
			mTouchItem.scrollTo(0, 0);
		}

	}

	private void scrollLeft() {
		removeDirection = RemoveDirection.LEFT;
		final int delta = (screenWidth - mTouchItem.getScrollX());

		// 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
		mScroller.startScroll(mTouchItem.getScrollX(), 0, delta, 0,
				Math.abs(delta));
		postInvalidate(); // 刷新itemView

	}

	private void scrollRight() {
		removeDirection = RemoveDirection.RIGHT;
		final int delta = (screenWidth + mTouchItem.getScrollX());
		// 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
		mScroller.startScroll(mTouchItem.getScrollX(), 0, -delta, 0,
				Math.abs(delta));
		postInvalidate(); // 刷新itemView
	}
	/**
	 * Duration is three milliseconds per pixel, so a 40 pixel snap lasts 120 ms; invalidate starts
	 * the computeScroll loop that moves the rows.
	 */
	private void smoothScrollTo(int destX, int destY) {
		int scrollX = mTouchItem.getScrollX();
		int delta = destX - scrollX;
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta)*3);
		invalidate();
	}

	public static enum RemoveDirection {
		RIGHT, LEFT;
	}
}
