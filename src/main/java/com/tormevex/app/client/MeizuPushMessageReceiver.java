package com.tormevex.app.client;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

/**
 * Keeps the push id the Meizu push service registered, for IMManagerModule to upload on login.
 */
public class MeizuPushMessageReceiver extends MzPushMessageReceiver {

    private final String TAG = "ReactNativeJS";
    /**
     * Push id from the last register; empty until then.
     */
    public static String mToken = "";

    @Override
    public void onRegister(Context context, String pushId) {
        mToken = pushId;
        Log.i(TAG, "============meizu pushId: " + mToken);
    }
}
