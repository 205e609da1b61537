package com.pelvolia.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetialGallery extends Gallery {

    public DetialGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断左右滑动
     *
     * @param e1 MotionEvent
     * @param e2 MotionEvent
     * @return boolean
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }


    /**
     * 快速滑动时按方向键切换一项
     *
     * @param e1        MotionEvent
     * @param e2        MotionEvent
     * @param velocityX float
     * @param velocityY float
     * @return boolean
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int keyCode;
        if (isScrollingLeft(e1, e2)) {//向左滑动
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else { //向右滑动
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;

    }

}
