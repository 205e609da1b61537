package com.pelvolia.cn.activitys.useractivity;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;

import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class TheFourActivityTest {

    @Test
    public void lastNewsPageGoesHomeToTheShelf() throws Exception {
        StubServer.start();
        theFourActivity page = Robolectric.setupActivity(theFourActivity.class);
        page.findViewById(R.id.iv_gohome).performClick();
        next(page, BookShelfFragment.class);
    }
}
