/*
 * Runs the program to the first shelf, then builds the later v5 shelf on its own and waits until
 * its person notice is visible. The person button leads to the personal centre, where the version
 * entry opens a dialog whose message must be the suggest text. Accepting it starts
 * DownLoadAppService and returns to the shelf, and running that service must leave exactly one
 * .apk file in the data folder.
 */
package com.tortemex.openbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.activity.BookShelfActivity;
import com.tortemex.openbook.activity.BookShelfActivity_v5;
import com.tortemex.openbook.activity.PersonalCenterActivity;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.service.DownLoadAppService;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The later shelf's soft update: the server's version list is read, the personal centre advises the update, and
 * taking it downloads the new package.
 */
@RunWith(AppTestRunner.class)
public class SoftUpdateTest {

    @Test
    public void aNewerVersionIsAdvisedAndItsPackageDownloaded() throws Exception {
        OpenbookDevice.prepare();
        // Runs the welcome screen through to the shelf first; the v5 shelf below is built
        // directly, not from a started intent.
        OpenbookDevice.startToShelf();
        BookShelfActivity_v5 shelf = Robolectric.buildActivity(BookShelfActivity_v5.class).setup().get();
        OpenbookDevice.idleUntil(() -> shelf.findViewById(R.id.person_notice_layout).getVisibility() == View.VISIBLE);
        shelf.findViewById(R.id.person_btn).performClick();
        PersonalCenterActivity center = OpenbookDevice.next(shelf, PersonalCenterActivity.class);
        center.findViewById(R.id.version_info).performClick();
        // The click shows the dialog synchronously, so the latest AlertDialog is the version
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(center.getString(R.string.update_suggest),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());   // advised, not forced

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting records a service start for the package download; Robolectric does not run it,
        // so it is built and run below.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadAppService.class.getName(), download.getComponent().getClassName());
        assertEquals(BookShelfActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildService(DownLoadAppService.class, download).create().startCommand(0, 1);
        // prepare() deleted the data folder, so a single .apk there can only come from this
        // download.
        OpenbookDevice.idleUntil(() -> new File(Constant.DATA_FOLDER).list((d, n) -> n.endsWith(".apk")).length == 1);
    }
}
