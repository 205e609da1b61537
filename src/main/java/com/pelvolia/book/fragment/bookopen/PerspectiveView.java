/*
 * Animates opening a book. setTextures takes the cover and inner bitmaps and the cover's rectangle
 * on the shelf, and resets progress. startAnimation runs progress from 0 to 1 over DURATION
 * milliseconds, redrawing each frame. onDraw stretches both bitmaps into a rectangle moving from
 * that start to the whole view, with the cover drawn over the inner page as it fades. reseAnimator
 * cancels the animation and puts progress back to 0.
 */
package com.pelvolia.book.fragment.bookopen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The opening of a book: its cover grows from where it stands on the shelf to the whole screen and
 * fades, showing the inner page under it.
 */
public class PerspectiveView extends View {

    private static final long DURATION = 800;

    private Bitmap cover;
    private Bitmap inner;
    private final RectF start = new RectF();
    private final RectF now = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ValueAnimator animator;
    private float progress;

    public PerspectiveView(Context context) {
        super(context);
    }

    public void setTextures(Bitmap cover, Bitmap inner, float left, float right, float top, float bottom) {
        this.cover = cover;
        this.inner = inner;
        start.set(left, top, right, bottom);
        progress = 0;
        invalidate();
    }

    public void startAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Back to the closed book, for when the shelf shows again. */
    public void reseAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until setTextures has given a cover, nothing is drawn.
        if (cover == null) {
            return;
        }
        // Each edge is interpolated linearly: left and top move to 0, and right and bottom move to
        // the view's width and height. For example, left 100 at progress 0.25 gives 75.
        now.set(start.left * (1 - progress), start.top * (1 - progress),
                start.right + (getWidth() - start.right) * progress, start.bottom + (getHeight() - start.bottom) * progress);
        paint.setAlpha(255);
        canvas.drawBitmap(inner, null, now, paint);
        // The cover's alpha is 255 at the start, int(127.5) = 127 at progress 0.5, and 0 at the
        // end, leaving only the inner page.
        paint.setAlpha((int) (255 * (1 - progress)));
        canvas.drawBitmap(cover, null, now, paint);
    }
}
