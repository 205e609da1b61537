/*
 * Reports a press that is held at least the long-press timeout and released over a different cell
 * as onChange(from, to); the listener does the reordering. The cell and time are recorded at
 * ACTION_DOWN and checked at ACTION_UP. Every event is still passed on to the grid, so its own
 * clicks and scrolling keep working.
 */
package com.pelvolia.book.fragment.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * The shelf's grid: a book held down (a long press) and let go over another cell moves there; the
 * listener reorders the list.
 */
public class DragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener onChanageListener;
    private int downPosition = INVALID_POSITION;
    private long downTime;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChanageListener listener) {
        onChanageListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            downTime = ev.getEventTime();
            break;
        case MotionEvent.ACTION_UP:
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            // The hold is measured between the two events' times. If the timeout were 500 ms, a
            // 600 ms press counts as held and a 300 ms tap does not.
            boolean held = ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
            // Nothing is reported if the press started or ended off any cell (INVALID_POSITION) or
            // ended on the cell it started on.
            if (held && onChanageListener != null && downPosition != INVALID_POSITION && to != INVALID_POSITION
                    && to != downPosition) {
                onChanageListener.onChange(downPosition, to);
            }
            // Clearing the cell means an ACTION_UP with no recorded ACTION_DOWN before it cannot
            // reuse an old cell.
            downPosition = INVALID_POSITION;
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
