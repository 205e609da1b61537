/*
 * Short-lived service that the repeating alarm and notification taps start, so that it can act on
 * PushService and then stop itself. The alarm order first checks the network. It then sends
 * PushService a start order if it is not running and binds to it through HeartbeatConnection. The
 * notification order broadcasts a notification-opened intent inside this package. It then binds to
 * PushService through FeedbackConnection, passing the message and its feedback field. A stopped
 * saved state makes it return at once, and every path, early returns included, reaches stopSelf in
 * the finally block.
 */
package com.tortemex.ipush.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.tortemex.ipush.client.model.PushMessage;
import com.tortemex.ipush.client.service.PushService.ServiceState;
import com.tortemex.ipush.client.util.NetworkChecker;
import com.tortemex.ipush.client.util.PushPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class EventService extends Service {

    private static final String TAG = "EventService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "EventService : " + (null == intent ? "null" : intent.getStringExtra("OT")));
        try {
            ServiceState serviceState = PushPreferences.getServiceState(this);
            if (null != serviceState && ServiceState.stopped.equals(serviceState)) {
                // Returning from inside the try still runs the finally block, so the service stops
                // itself here too.
                return START_NOT_STICKY;
            }
            if (null != intent) {
                String type = intent.getStringExtra("OT");
                if ("com.tortemex.ipush.client.EVENT_ORDER_TYPE_ALARM".equals(type)) {
                    if (NetworkChecker.isNetworkAvailable(EventService.this)) {
                        if (null != serviceState && serviceState.equals(ServiceState.stopped)) {
                            return START_NOT_STICKY;
                        }
                        Intent intent1 = new Intent(EventService.this, PushService.class);
                        // The start order is sent only when PushService is not running, but the
                        // bind below happens either way with the same intent; PushService.onBind
                        // ignores the intent's extra.
                        if (!NetworkChecker.isPushServiceRunning(this)) {
                            //恢复心跳线程
                            Log.d(TAG, "PushService restarting ... ");
                            intent1.putExtra("OT", "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
                            startService(intent1);
                        }
                        ServiceConnection connection = new HeartbeatConnection(this, this);
                        // BIND_IMPORTANT asks the system to keep PushService as important as this
                        // client while bound; what is done with the binder is left to
                        // HeartbeatConnection.
                        bindService(intent1, connection, Context.BIND_IMPORTANT);
                    } else {
                        Log.d(TAG, "无可用网络用于心跳");
                    }
                } else if ("com.tortemex.ipush.client.EVENT_ORDER_TYPE_NOTIFICATION".equals(type)) {
                    // Receivers must list the message's app id as a category to match, and only
                    // this package's receivers are reached; MsgId is sent as a string.
                    Intent intent1 = new Intent("com.tortemex.ipush.intent.NOTIFICATION_OPENED");
                    PushMessage message = (PushMessage) intent.getSerializableExtra(
                            "NM");
                    intent1.setPackage(getPackageName());
                    intent1.addCategory(message.getAppId());
                    intent1.putExtra("MsgId", message.getMsgId() + "");
                    intent1.putExtra("AppId", message.getAppId());
                    intent1.putExtra("Msg", message.getContent());
                    sendBroadcast(intent1);
                    Intent intent2 = new Intent(this, PushService.class);
                    String feedback = null;
                    try {
                        JSONObject object = new JSONObject(message.getContent());
                        // getString throws when the content is not JSON or has no feedback key,
                        // leaving feedback null; the bind below still goes ahead with the message.
                        feedback = object.getString("feedback");
                    } catch (JSONException e) {
                        Log.e(TAG, "ErrMsg : " + e.getMessage());
                    }
                    ServiceConnection connection = new FeedbackConnection(this, this, message, feedback);
                    bindService(intent2, connection, Context.BIND_IMPORTANT);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "ErrMsg : " + t.getMessage());
        } finally {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
