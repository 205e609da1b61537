package com.tortemex.openbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.activity.BookShelfActivity;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.service.DownLoadAppService;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The soft update: the server's version list is read, an update is advised, and taking it downloads the new package. */
@RunWith(AppTestRunner.class)
public class SoftUpdateTest {

    @Test
    public void aNewerVersionIsAdvisedAndItsPackageDownloaded() throws Exception {
        OpenbookDevice.prepare();
        IfengOpenBookActivity welcome = Robolectric.buildActivity(IfengOpenBookActivity.class).setup().get();
        welcome.new GetSoftverTask().execute(Constant.UPDATE_URL);
        OpenbookDevice.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(welcome.getString(R.string.update_suggest),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());   // advised, not forced

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadAppService.class.getName(), download.getComponent().getClassName());
        assertEquals(BookShelfActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildService(DownLoadAppService.class, download).create().startCommand(0, 1);
        OpenbookDevice.idleUntil(() -> new File(Constant.DATA_FOLDER).list((d, n) -> n.endsWith(".apk")).length == 1);
        assertTrue(welcome.isFinishing());
    }
}
