// Stand-in for the Tencent IM SDK's TIMOfflinePushNotification: an offline push that reached the device. A test
// standing in for the server builds one and hands it over with TIMManager.deliverOfflinePush. doNotify posts it
// as a system notification (channel "tim_offline_push", id from the conversation, the account's remind sound
// for the conversation type when one is configured, tap opens the app's launch activity with the ext as the
// "ext" extra).
package com.tencent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.nio.charset.Charset;

public class TIMOfflinePushNotification {

    static final String CHANNEL_ID = "tim_offline_push";

    private final TIMConversationType conversationType;
    private final String conversationId;
    private final String title;
    private final String senderNickName;
    private final String content;
    private final byte[] ext;

    public TIMOfflinePushNotification(TIMConversationType conversationType, String conversationId, String title,
                                      String senderNickName, String content, byte[] ext) {
        this.conversationType = conversationType;
        this.conversationId = conversationId == null ? "" : conversationId;
        this.title = title == null ? "" : title;
        this.senderNickName = senderNickName == null ? "" : senderNickName;
        this.content = content == null ? "" : content;
        this.ext = ext == null ? new byte[0] : ext;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getTitle() {
        return title;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getContent() {
        return content;
    }

    public byte[] getExt() {
        return ext;
    }

    public void doNotify(Context context, int iconResId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int notifyId = (conversationType + "/" + conversationId).hashCode();
        builder.setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(senderNickName.isEmpty() ? content : senderNickName + ": " + content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        Uri sound = TIMManager.getInstance().remindSound(conversationType);
        if (sound != null) {
            builder.setSound(sound);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("ext", new String(ext, Charset.forName("UTF-8")));
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, notifyId, launch, flags));
        }
        manager.notify(notifyId, builder.build());
    }
}
