package com.pelvolia.cn.activitys.useractivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.LoadingActivity;
import com.pelvolia.testing.Wait;
import org.robolectric.Robolectric;
import server.StubServer;

/** Goes from screen to screen as the user does: the program's start, then each screen the last one opened. */
public final class Screens {
    private Screens() {}

    /** The start, up to the shelf it opens. */
    public static BookShelfFragment start() throws Exception {
        StubServer.start();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Wait.until("the shelf", 10, () -> shadowOf(loading).peekNextStartedActivity() != null);
        return next(loading, BookShelfFragment.class);
    }

    /** The screen that from opened last, which must be a cls, shown. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Wait.until(cls.getSimpleName(), 10, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The user centre, opened from the shelf's side menu (资料). */
    public static UserCenterPullDemo centre(BookShelfFragment shelf) throws Exception {
        shelf.findViewById(R.id.btnMenu).performClick();
        shelf.findViewById(R.id.sliding_rl_infos).performClick();
        return next(shelf, UserCenterPullDemo.class);
    }

    /** A finger's tap on the middle of view. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
