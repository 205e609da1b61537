package com.pelvolia.book.fragment.slidimenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The shelf's side menu: a row of the menu and the content, each as wide as the screen less a margin
 * for the menu; scrolled to the content the menu is closed, to the start it is open.
 */
public class SlidingMenu extends HorizontalScrollView {

    /** Told whether the menu is shown, so the shelf can show its shadows. */
    public interface CallBack {
        void onshapeShow(boolean show);
    }

    public CallBack shapecall;

    private int menuWidth;
    private boolean open;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LinearLayout row = (LinearLayout) getChildAt(0);
        menuWidth = width * 4 / 5;
        ViewGroup.LayoutParams menu = row.getChildAt(0).getLayoutParams();
        ViewGroup.LayoutParams content = row.getChildAt(1).getLayoutParams();
        if (menu.width != menuWidth || content.width != width) {
            menu.width = menuWidth;
            content.width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(open ? 0 : menuWidth, 0);
        }
    }

    /** Only the buttons move the menu, not a view in it that takes focus (as a list does at target SDK 10). */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /** Shows the content with the menu closed, at once. */
    public void initClose() {
        open = false;
        scrollTo(menuWidth, 0);
        notifyShape();
    }

    public void toggle() {
        open = !open;
        smoothScrollTo(open ? 0 : menuWidth, 0);
        notifyShape();
    }

    private void notifyShape() {
        if (shapecall != null) {
            shapecall.onshapeShow(open);
        }
    }
}
