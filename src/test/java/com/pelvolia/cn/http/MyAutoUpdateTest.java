/*
 * Starts the shelf so that it checks for a newer version, accepts the offer and follows the
 * download until the install screen is started. The install intent must point at the saved file in
 * the app's external files folder. By then the download service must record the URL as finished
 * and the progress dialog must be closed.
 */
package com.pelvolia.cn.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.youku.tv.app.downloadcomponent.DownloadService;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class MyAutoUpdateTest {

    @Test
    public void shelfOffersTheNewerVersionDownloadsItAndOffersItsInstall() throws Exception {
        StubServer.start();
        BookShelfFragment shelf = Robolectric.buildActivity(BookShelfFragment.class).setup().get();   // first start: checks

        // The offer is recognised by its title, so other alert dialogs shown earlier do not end
        // the wait.
        Wait.until("the update offer", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1、书架可以拖动排序2、修复已知问题", shadowOf(offer).getMessage().toString());
        // The positive button starts the download.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The intent is only peeked here, so getNextStartedActivity below can still take it.
        Wait.until("the install offer", 10, () -> shadowOf(shelf).peekNextStartedActivity() != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();   // the download's progress, closed when it is in
        Intent install = shadowOf(shelf).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(shelf.getExternalFilesDir(null), "reader-2.apk").getPath(), install.getData().getPath());
        assertEquals(62, new File(install.getData().getPath()).length());
        assertEquals(DownloadResult.DOWNLOAD_STATE.STATE_FINISHED, DownloadService.getInstance()
                .getDownloadResult("http://res.books.example/apk/reader-2.apk").getmState());
        assertFalse(progress.isShowing());
    }
}
