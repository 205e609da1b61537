/*
 * Checks the chain from the start screen to a push notification. LoadingActivity starts
 * MyPushMessageService, and the test runs that service from the captured intent. It then waits for
 * one notification, whose text comes from StubServer's push answer and whose content intent must
 * lead back to LoadingActivity.
 */
package com.pelvolia.book.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.pelvolia.cn.activitys.LoadingActivity;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class MyPushMessageServiceTest {

    @Test
    public void pushMessageIsShownAndOpensTheStart() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(LoadingActivity.class).setup();      // the start starts the push service
        // Robolectric records started services instead of running them, so the intent is taken
        // from the application shadow and the service is built from it by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyPushMessageService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MyPushMessageService.class, started).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // the service asks the server after a random delay of up to 36 s
        Wait.until("the push notification", 40, () -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        // EXTRA_TEXT holds the body text set on the notification.
        assertEquals("山海行记更新到第二章 出城了", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
