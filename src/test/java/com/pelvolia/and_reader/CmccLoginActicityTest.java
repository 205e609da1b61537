/*
 * Robolectric test of the partner store's order screen and the login screen it leads to, run
 * against a stub server. A paid chapter must show its charge notice, and its order button must
 * open the login screen. Login must then fail with the same toast and leave the screen open, both
 * without and with a cookies file present. Finally, ordering a free chapter must save its file and
 * finish the order screen.
 */
package com.pelvolia.and_reader;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class CmccLoginActicityTest {

    /** The order screen of a chapter of the partner store, as the reading screen opens it. */
    static CmccOrderActivity order(String aid, String tid) throws InterruptedException {
        // The aid and tid extras name the book and the chapter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmccOrderActivity.class).putExtra("aid", aid).putExtra("tid", tid);
        CmccOrderActivity order = Robolectric.buildActivity(CmccOrderActivity.class, intent).setup().get();
        // setup() returns before the chapter has loaded; polling until json is set makes the view
        // checks that follow see filled views.
        Wait.until("the chapter", 10, () -> order.json != null);
        return order;
    }

    @Test
    public void vipChapterLeadsToTheChinaMobileLoginWhichRefusesAndAFreeChapterIsSaved() throws Exception {
        // Started first, because the chapter wait in order() depends on the server's answers.
        StubServer.start();
        CmccOrderActivity vip = order("qiyou5001", "1");
        assertTrue(((TextView) vip.findViewById(R.id.user_orderinfo)).getText().toString().startsWith("1、本章为收费章节"));
        vip.findViewById(R.id.cmccorder_one).performClick();               // 订阅本章
        CmccLoginActicity login = next(vip, CmccLoginActicity.class);
        ((EditText) login.findViewById(R.id.cmcclogin_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.cmcclogin_password)).setText("reader123");
        login.findViewById(R.id.cmcclogin_submit).performClick();
        Wait.until("the answer", 10, () -> "登录失败,请检查您输入的账户和密码！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Only the file's existence matters here, so it is written empty.
        Files.writeString(new File(login.getExternalCacheDir(), "cookies").toPath(), "");   // an earlier login in place
        // Without the reset, the first failure's toast would still be the latest and the next wait
        // would pass at once.
        ShadowToast.reset();
        login.findViewById(R.id.cmcclogin_submit).performClick();
        Wait.until("the answer", 10, () -> "登录失败,请检查您输入的账户和密码！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // Deleting the file first means the final exists() check proves that this run saved it.
        Constants1.File.getFileFromTid("qiyou2001_200101").delete();
        CmccOrderActivity free = order("qiyou2001", "200101");
        free.findViewById(R.id.cmccorder_one).performClick();
        // The screen finishing marks the save as done before the file is checked.
        Wait.until("the chapter saved", 10, free::isFinishing);
        assertTrue(Constants1.File.getFileFromTid("qiyou2001_200101").exists());
    }
}
