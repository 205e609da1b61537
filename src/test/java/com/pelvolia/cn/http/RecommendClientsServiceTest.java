/*
 * Starts the recommend service with a download URL and checks that the download is recorded as
 * finished and its file is written.
 */
package com.pelvolia.cn.http;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.youku.tv.app.downloadcomponent.DownloadService;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class RecommendClientsServiceTest {

    @Test
    public void recommendedProgramIsDownloadedAndRecorded() throws Exception {
        StubServer.start();
        Intent download = new Intent().putExtra("url", "http://res.books.example/apk/reader-2.apk");
        // create, then startCommand with flags 0 and start id 1, runs the service as a single
        // start request would.
        ServiceController<RecommendClientsService> service =
                Robolectric.buildService(RecommendClientsService.class, download).create().startCommand(0, 1);

        Wait.until("the download's record", 10, () -> DownloadService.getInstance().getDownloadResult(download.getStringExtra("url"))
                .getmState() == DownloadResult.DOWNLOAD_STATE.STATE_FINISHED);
        // The file is named after the last part of the URL, reader-2.apk, in the service's
        // external files folder.
        assertEquals(62, new File(service.get().getExternalFilesDir(null), "reader-2.apk").length());
    }
}
