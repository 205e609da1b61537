/*
 * Tests that a message pushed through the gateway reaches the application as a broadcast carrying
 * its id and text. A receiver is registered for the message action, restricted to the app's
 * package as category. Utils.ensurePushService then requests the service, and because Robolectric
 * only records started services, the test builds and runs that service itself. It then pushes a
 * JSON message and waits up to 5 s for the broadcast.
 */
package com.tortemex.ipush.client.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.commons.push.Utils;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.PushGateway;
import server.StubServer;

/** The push library as README's example starts it: a message from the gateway arrives as its broadcast. */
@RunWith(AppTestRunner.class)
public class PushServiceTest {

    @Test
    public void gatewayMessageArrivesAsTheBroadcast() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter("com.tortemex.ipush.intent.ACTION_MESSAGE_RECEIVED");
        // With this category in the filter, only message broadcasts that carry this package's
        // category are received.
        filter.addCategory(app.getPackageName());
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { received.add(intent); }
        }, filter);
        Utils.ensurePushService(app);
        // getNextStartedService returns the intent ensurePushService started; create and
        // startCommand then run the service the way the system would.
        Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // The appId equals the package name, which matches the filter's category; msgId 7 is
        // expected back as the string extra MsgId "7".
        PushGateway.push("{\"type\":\"2\",\"appId\":\"" + app.getPackageName() + "\",\"msgId\":7,\"content\":\"新书上架\"}");
        Wait.until("the message's broadcast", 5, () -> !received.isEmpty());
        assertEquals("7", received.get(0).getStringExtra("MsgId"));
        assertEquals("新书上架", received.get(0).getStringExtra("Msg"));
    }
}
