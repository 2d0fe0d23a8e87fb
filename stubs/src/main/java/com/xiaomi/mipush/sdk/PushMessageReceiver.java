// Stand-in for the Xiaomi push SDK's PushMessageReceiver: the base BroadcastReceiver the app extends. onReceive
// turns a delivered intent into one callback:
//   ACTION_NOTIFICATION_CLICKED + EXTRA_MESSAGE (a MiPushMessage)        -> onNotificationMessageClicked
//   ACTION_NOTIFICATION_ARRIVED + EXTRA_MESSAGE (a MiPushMessage)        -> onNotificationMessageArrived
//   ACTION_REGISTER_RESULT + EXTRA_COMMAND_MESSAGE (a MiPushCommandMessage) -> onReceiveRegisterResult
// Any other action, or a missing extra, is ignored.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.sdk.NOTIFICATION_CLICKED";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.xiaomi.mipush.sdk.NOTIFICATION_ARRIVED";
    public static final String ACTION_REGISTER_RESULT = "com.xiaomi.mipush.sdk.REGISTER_RESULT";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_COMMAND_MESSAGE = "mipush_command_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_NOTIFICATION_CLICKED.equals(action) || ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
            if (!(message instanceof MiPushMessage)) {
                return;
            }
            if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
                onNotificationMessageClicked(context, (MiPushMessage) message);
            } else {
                onNotificationMessageArrived(context, (MiPushMessage) message);
            }
        } else if (ACTION_REGISTER_RESULT.equals(action)) {
            Serializable message = intent.getSerializableExtra(EXTRA_COMMAND_MESSAGE);
            if (message instanceof MiPushCommandMessage) {
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
            }
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
