// Stand-in for the Meizu push SDK's MzPushMessageReceiver: the base BroadcastReceiver the app extends to learn
// its push id. onReceive turns a delivered intent into the callback:
//   ACTION_REGISTER + EXTRA_PUSH_ID (String) -> onRegister(context, pushId)
// Any other action, or a missing extra, is ignored.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER = "com.meizu.cloud.pushsdk.REGISTER";
    public static final String EXTRA_PUSH_ID = "push_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_REGISTER.equals(intent.getAction())) {
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            if (pushId != null) {
                onRegister(context, pushId);
            }
        }
    }

    /** The push id the push service gave this device on register. */
    public void onRegister(Context context, String pushId) {
    }
}
