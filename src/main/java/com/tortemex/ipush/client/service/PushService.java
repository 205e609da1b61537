/*
 * Long-running push client service that keeps a HeartbeatThread worker alive and turns incoming
 * packets into app broadcasts. Each order goes through handleOrder, which reschedules a repeating
 * alarm that starts EventService. For a start or restart order, handleOrder also creates a new
 * HeartbeatThread and marks the in-memory state running. EventService binds to reach PushBinder,
 * whose sendHeartbeat does one of three things. It restarts the worker, sends a heartbeat, or
 * replaces a thread whose last heartbeat is still flagged pending in PushPreferences. The saved
 * state in PushPreferences, separate from the state field, makes the service stop itself at start
 * when it is stopped.
 */
package com.tortemex.ipush.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.tortemex.ipush.core.packet.RawPacket;
import com.tortemex.ipush.client.model.PushMessage;
import com.tortemex.ipush.client.util.PushPreferences;

/**
 * 推送SDK
 */
public class PushService extends Service {
    private static final String TAG = "PushService";
    protected static final String SERVER_IP = "203.0.113.10";
    protected static final String SERVER_HOST = "msg-gateway.example";
    protected static final int[] PORTS = {80, 8888};

    /**
     * Each state carries an int that fromValue maps back, e.g. 2 gives stopped; any other int,
     * such as 4 or -1, yields null, which callers in these services treat as not stopped.
     */
    public enum ServiceState {
        init(0), running(1), stopped(2), paused(3);
        private int value;

        private ServiceState(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }

        public static ServiceState fromValue(int value) {
            ServiceState state = null;
            switch (value) {
                case 0:
                    state = init;
                    break;
                case 1:
                    state = running;
                    break;
                case 2:
                    state = stopped;
                    break;
                case 3:
                    state = paused;
                    break;
                default:
                    break;
            }
            return state;
        }
    }

    /**
     * In-memory state for this instance: init after onCreate, running once a worker starts, paused
     * after a shutdown or onDestroy; this class never sets it to stopped.
     */
    protected ServiceState state;
    /**
     * Null after a shutdown; startWorker always creates a fresh thread rather than reusing one.
     */
    protected HeartbeatThread heartbeatThread;

    private PushBinder binder = new PushBinder(this);

    /**
     * 消息服务代理
     */
    public class PushBinder extends Binder {
        private Context context = null;

        public PushBinder(Context context) {
            this.context = context;
        }

        /**
         * With init or paused there is no worker, so the start order runs; running sends a
         * heartbeat and sets the pending flag to 1; stopped does nothing.
         */
        public void sendHeartbeat() {
            try {
                if (state.equals(ServiceState.init)
                        || state.equals(ServiceState.paused)) {
                    Log.d(TAG, "PushService restarting ... ");
                    handleOrder("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
                } else if (state.equals(ServiceState.running)) {
                    Log.d(TAG, "Send a heartBeat To Server");
                    // A flag still at 1 means it was not cleared since the last heartbeat, so the
                    // thread is dropped and a new one started, then the flag reset to 0; the
                    // shutdown comes first because the start branch of handleOrder does not shut
                    // down an existing thread.
                    if (PushPreferences.getHeartbeatPending(context) == 1) {
                        heartbeatThread.shutdown();
                        state = ServiceState.paused;
                        heartbeatThread = null;
                        handleOrder("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START");
                        PushPreferences.setHeartbeatPending(context,
                                0);
                    } else {
                        if (null != heartbeatThread) {
                            heartbeatThread.sendHeartbeat();
                            PushPreferences.setHeartbeatPending(context,
                                    1);
                        }
                    }
                }
            } catch (Throwable t) {
                // Any failure leaves the service paused with no worker, so the next call takes the
                // init/paused branch and starts it again.
                Log.w(TAG, "ErrMsg : " + t.getMessage());
                if (null != heartbeatThread) {
                    heartbeatThread.shutdown();
                    state = ServiceState.paused;
                    heartbeatThread = null;
                }
            }
        }

        public void startRequest(String tid, long cid, String pushAction, int port) {
            // Each request runs on its own new thread so the binder caller is not blocked.
            new RequestThread(this,tid, cid, pushAction, port).start();
        }

        public void runTasks(String... actions) {
            new TaskThread(this,actions).start();

        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so state is set before onStartCommand
        // compares it.
        state = ServiceState.init;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            super.onStartCommand(intent, flags, startId);
            ServiceState serviceState = PushPreferences.getServiceState(this);
            // Null saved state is treated as init, so only an explicit stopped keeps the service
            // down.
            if (null == serviceState) {
                serviceState = ServiceState.init;
            }
            //stop
            if (serviceState.equals(ServiceState.stopped)) {
                stopSelf();
                return START_NOT_STICKY;
            }
            //handle start command
            String type = "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START";
            if (null != intent) {
                type = intent.getStringExtra("OT");
                Log.d(TAG, "PushService onStartCommand : " + type);
            } else {
                //activity结束或进程重启
                Log.d(TAG, "onStartCommand intent is null. restarting...");
            }
            // While running, repeated start orders are skipped so one worker is kept, but restart
            // always goes through; when not running, an intent without the OT extra gives a null
            // type and handleOrder only reschedules the alarm.
            if (!state.equals(ServiceState.running) || "com.tortemex.ipush.client.SERVICE_ORDER_TYPE_RESTART".equals(type)) {
                handleOrder(type);
            }
        } catch (Throwable t) {
            Log.w(TAG, "ErrMsg : " + t.getMessage());
        }
        // START_STICKY has the system recreate the service after it is killed, calling this again
        // with a null intent.
        return START_STICKY;
    }

    /**
     * 启动服务
     */
    public void handleOrder(String type) {
        // The alarm is rescheduled on every order; the same request code and intent give an equal
        // PendingIntent, so setRepeating replaces the earlier alarm. It first fires 5 seconds from
        // now, then every interval minutes, e.g. 5 gives 5 × 1000 × 60 = 300000 ms; RTC does not
        // wake a sleeping device.
        try {
            //启动定时事件服务
            Intent intent = new Intent(this, EventService.class);
            intent.putExtra("OT", "com.tortemex.ipush.client.EVENT_ORDER_TYPE_ALARM");
            PendingIntent sender = PendingIntent
                    .getService(this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(
                    Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + 5 * 1000,
                    PushPreferences.getHeartbeatInterval(this) * 1000 * 60L,
                    sender);
        } catch (Throwable t) {
            Log.e(TAG, "ErrMsg : " + t.getMessage());
        }
        //ot = start,启动PushService;ot = restart,停止后重启动PushService
        if ("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_START".equals(type)) {
            startWorker();
        } else if ("com.tortemex.ipush.client.SERVICE_ORDER_TYPE_RESTART".equals(type)) {
            // Shutting down the current thread first keeps two workers from running at once.
            if (null != heartbeatThread) {
                heartbeatThread.shutdown();
                heartbeatThread = null;
            }
            startWorker();
        }
    }

    private void startWorker() {
        // Marked running before the thread starts, so onStartCommand skips further start orders
        // from here on.
        state = ServiceState.running;
        heartbeatThread = new HeartbeatThread(this);
        heartbeatThread.start();
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Shutting down the worker keeps its connection from outliving the service.
            state = ServiceState.paused;
            if (null != heartbeatThread) {
                heartbeatThread.shutdown();
                heartbeatThread = null;
            }
            Log.d(TAG, "PushService onDestroy");
        } catch (Throwable t) {
            Log.w(TAG, "ErrMsg : " + t.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, not onBind, when clients bind again after
        // all have unbound.
        return true;
    }

    public void broadcastMessage(PushMessage msg) {
        try {
            Log.d(TAG, "Receive a message.");
            // Scoped to this package with the app id as category, so only matching receivers here
            // get MsgId as a string, AppId and Msg.
            Intent intentAck = new Intent("com.tortemex.ipush.intent.ACTION_MESSAGE_RECEIVED");
            intentAck.setPackage(getPackageName());
            intentAck.addCategory(msg.getAppId());
            intentAck.putExtra("MsgId", msg.getMsgId() + "");
            intentAck.putExtra("AppId", msg.getAppId());
            intentAck.putExtra("Msg", msg.getContent());
            sendBroadcast(intentAck);
        } catch (Throwable t) {
            Log.w(TAG, "ErrMsg : " + t.getMessage());
        }
    }

    public void handleConfigure(PushMessage msg) {
        Log.i(TAG, "Receive a configure.");
    }

    public void onPacket(RawPacket packet) {
        try {
            PushMessage pm = new PushMessage(packet);
            // Type "1" is a command passed to PushPreferences, "2" a message to broadcast, "3" a
            // configuration that is only logged; any other type is dropped without a log.
            if ("1".equals(pm.getType())) {
                PushPreferences.processCommand(this, pm);
            } else if ("2".equals(pm.getType())) {
                broadcastMessage(pm);
            } else if ("3".equals(pm.getType())) {
                handleConfigure(pm);
            }
        } catch (Throwable t) {
            Log.w(TAG, "ErrMsg : " + t.getMessage());
        }
    }
}
