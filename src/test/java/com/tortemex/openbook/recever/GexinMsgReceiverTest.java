/*
 * Sends the push action broadcast with a byte payload, runs the main looper so the receiver
 * handles it, then checks the notification it posts and the activity its tap intent opens.
 */
package com.tortemex.openbook.recever;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.ADemoTesy;
import java.nio.charset.Charset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GexinMsgReceiverTest {

    @Test
    public void aPushMessageIsNotifiedAndItsFirstPartOpensOnTap() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package keeps delivery to this app's own receivers.
        Intent push = new Intent("com.igexin.sdk.action.openbook").setPackage(app.getPackageName());
        push.putExtra("payload", "新书上架，快来看看".getBytes(Charset.defaultCharset()));   // as the push SDK hands it on
        app.sendBroadcast(push);
        // The broadcast is delivered on the main looper, so nothing is posted until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("新书上架，快来看看", notification.tickerText.toString());
        // The tap intent is read from the PendingIntent's saved Intent and then used to start
        // ADemoTesy itself.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ADemoTesy.class.getName(), open.getComponent().getClassName());

        ADemoTesy shown = Robolectric.buildActivity(ADemoTesy.class, open).setup().get();
        ViewGroup content = (ViewGroup) shown.findViewById(android.R.id.content);
        // Only the text before the full-width comma is shown: 新书上架 out of 新书上架，快来看看.
        assertEquals("新书上架", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
