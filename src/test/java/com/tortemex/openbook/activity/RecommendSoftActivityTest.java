/*
 * Starts the recommended-apps screen directly and waits for its two rows, checking each row's name
 * and description joined with "|" and the banner's height. It then drags down the list to pull a
 * refresh, checks the header's progress text, waits for that text to clear, and expects the same
 * rows again.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class RecommendSoftActivityTest {

    /** Started directly: only the later version's personal centre opens it. */
    @Test
    public void theRecommendedAppsAreListedAndAPullReloadsThem() throws Exception {
        OpenbookDevice.prepare();
        RecommendSoftActivity soft = Robolectric.buildActivity(RecommendSoftActivity.class).setup().get();
        List<String> apps = Arrays.asList("Tide Table|High and low water for every harbour.",
                "Pocket Atlas|Maps that work without a network.");
        OpenbookDevice.idleUntil(() -> StoreScreens.rows(soft, R.id.soft_list).size() == 2);
        assertEquals(apps, StoreScreens.rows(soft, R.id.soft_list));
        View banner = soft.findViewById(R.id.cover00);               // the banner's picture, as the store's is
        // Density turns dp into pixels: at a density of 1.5, 120dp is 180 pixels.
        assertEquals((int) (120 * soft.getResources().getDisplayMetrics().density), banner.getHeight());   // 120dp

        ListView list = (ListView) soft.findViewById(R.id.soft_list);
        long t = SystemClock.uptimeMillis();
        // The events share one down time and come 50 ms apart: down at y=10, a move to y=300 and
        // up at y=400. This is a 390-pixel downward drag from the top of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        // The refresh row is the last header, at position header count − 1, and it is built
        // through the adapter so its texts can be read.
        View refreshRow = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        assertEquals("正在刷新...", StoreScreens.texts(refreshRow));
        // Polls until that header shows no visible text, which marks the end of the refresh.
        OpenbookDevice.idleUntil(() -> StoreScreens.texts(refreshRow).isEmpty());
        assertEquals(apps, StoreScreens.rows(soft, R.id.soft_list));
    }
}
