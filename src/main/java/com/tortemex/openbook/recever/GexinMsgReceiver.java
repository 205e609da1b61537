/*
 * Turns a push broadcast that carries a byte payload into a status-bar notification. The payload
 * text becomes the ticker and the body of a custom RemoteViews layout. Tapping the notification
 * opens ADemoTesy with the text before the first full-width comma as the "info" extra. Broadcasts
 * without a payload are ignored.
 */
package com.tortemex.openbook.recever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.tortemex.openbook.ADemoTesy;
import com.tortemex.openbook.R;

/**
 * 消息广播接收器
 */
public class GexinMsgReceiver extends BroadcastReceiver {
    private NotificationManager mNM;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // 获取payload
        Bundle bundle = intent.getExtras();
        byte[] payload = bundle.getByteArray("payload");

        if (payload != null) {
            // Decoded with the platform default charset.
            final String Msg = new String(payload);
            mNM = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // 创建Notification
            int icon = R.drawable.push;
            Notification mNotification = new Notification(icon, Msg,
                    System.currentTimeMillis());
            RemoteViews notification_tab = new RemoteViews(
                    "com.tortemex.openbook", R.layout.notification);
            notification_tab.setImageViewResource(R.id.notification_icon,
                    R.drawable.push); // 设置通知栏显示图标
            notification_tab.setTextViewText(R.id.notification_title, "阅读通知");
            notification_tab.setTextViewText(R.id.notification_name, Msg);

            String str = Msg;
            // Splits on the full-width comma "，". With no comma, spStr[0] is the whole message, so
            // indexing [0] works either way.
            String[] spStr = str.split("，");
            Intent m_Intent = new Intent(context, ADemoTesy.class);
            m_Intent.putExtra("info", spStr[0].toString());
            m_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the latest message's info.
            PendingIntent m_PendingIntent = PendingIntent.getActivity(context,
                    0, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentIntent = m_PendingIntent; // 点击后的动作
            mNotification.contentView = notification_tab;

            // 点击后自动清除，通过通知的唯一ID编号来维护通知
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 0 makes each new message replace the previous notification rather than
            // add another one.
            mNM.notify(0, mNotification);
        }

    }

}
