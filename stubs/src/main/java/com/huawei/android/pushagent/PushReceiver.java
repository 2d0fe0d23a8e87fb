// Stand-in for the Huawei push agent's PushReceiver: the BroadcastReceiver under api.PushEventReceiver (which the
// app extends) and the home of the Event enum. onReceive turns a delivered intent into one callback, always
// passing all of the intent's extras as the Bundle:
//   ACTION_TOKEN + EXTRA_TOKEN (String)                            -> onToken(context, token, extras)
//   ACTION_PUSH_MSG + EXTRA_MSG_DATA (byte[])                      -> onPushMsg(context, data, extras)
//   ACTION_EVENT + EXTRA_EVENT_TYPE (the Event's name, a String)   -> onEvent(context, event, extras)
//     e.g. with "pushNotifyId" (int) and "pushMsg" (String) among the extras.
// Any other action, a missing extra or an unknown event name is ignored.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.pushagent.TOKEN";
    public static final String ACTION_PUSH_MSG = "com.huawei.android.pushagent.PUSH_MSG";
    public static final String ACTION_EVENT = "com.huawei.android.pushagent.EVENT";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG_DATA = "msg_data";
    public static final String EXTRA_EVENT_TYPE = "event_type";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(action)) {
            String token = extras.getString(EXTRA_TOKEN);
            if (token != null) {
                onToken(context, token, extras);
            }
        } else if (ACTION_PUSH_MSG.equals(action)) {
            byte[] data = extras.getByteArray(EXTRA_MSG_DATA);
            if (data != null) {
                onPushMsg(context, data, extras);
            }
        } else if (ACTION_EVENT.equals(action)) {
            String name = extras.getString(EXTRA_EVENT_TYPE);
            for (Event event : Event.values()) {
                if (event.name().equals(name)) {
                    onEvent(context, event, extras);
                    return;
                }
            }
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** Whether the receiver handled the message. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
