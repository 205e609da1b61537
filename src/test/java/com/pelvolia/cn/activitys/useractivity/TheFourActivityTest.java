/*
 * Opens the first three news pages under Robolectric and checks that each shows a single view
 * inside its layout root. It then opens the fourth page and checks that its home button leads to
 * the book shelf.
 */
package com.pelvolia.cn.activitys.useractivity;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class TheFourActivityTest {

    @Test
    public void newsPagesShowTheirPictureAndTheLastGoesHomeToTheShelf() throws Exception {
        StubServer.start();
        for (Class<? extends Activity> page : List.of(theOneActivity.class, theTwoActivity.class, theThreeActivity.class)) {
            ViewGroup content = Robolectric.setupActivity(page).findViewById(android.R.id.content);
            // The page's class name is the assertion message, so a failure names which of the
            // three pages had other than one child.
            assertEquals(page.getSimpleName(), 1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        }
        theFourActivity page = Robolectric.setupActivity(theFourActivity.class);
        page.findViewById(R.id.iv_gohome).performClick();
        next(page, BookShelfFragment.class);
    }
}
