package com.pelvolia.cn.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void startStoresTheBookCitySwitchAndOpensTheShelf() throws Exception {
        LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        Wait.until("the shelf to open", 10, () -> shadow.peekNextStartedActivity() != null);

        Intent next = shadow.getNextStartedActivity();
        assertEquals(BookShelfFragment.class.getName(), next.getComponent().getClassName());
        assertEquals("1", start.getSharedPreferences("localstore", Context.MODE_PRIVATE).getString("show_book_city", null));
    }
}
