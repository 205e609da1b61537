package com.pelvolia.cn.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class MyAutoUpdateTest {

    @Test
    public void shelfOffersTheNewerVersionAndDownloadsIt() throws Exception {
        StubServer.start();
        BookShelfFragment shelf = Robolectric.buildActivity(BookShelfFragment.class).setup().get();   // first start: checks

        Wait.until("the update offer", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1、书架可以拖动排序2、修复已知问题", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File apk = new File(shelf.getExternalFilesDir(null), "reader-2.apk");
        Wait.until("the package to download", 10, () -> apk.length() == 62);
    }
}
