package com.pelvolia.cn.http;

import android.content.Intent;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class RecommendClientsServiceTest {

    @Test
    public void recommendedProgramIsDownloaded() throws Exception {
        StubServer.start();
        Intent download = new Intent().putExtra("url", "http://res.books.example/apk/reader-2.apk");
        ServiceController<RecommendClientsService> service =
                Robolectric.buildService(RecommendClientsService.class, download).create().startCommand(0, 1);

        File apk = new File(service.get().getExternalFilesDir(null), "reader-2.apk");
        Wait.until("the download", 10, () -> apk.length() == 62);
    }
}
