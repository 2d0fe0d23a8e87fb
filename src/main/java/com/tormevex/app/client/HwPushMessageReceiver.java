package com.tormevex.app.client;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles token, message and notification-click events from the push agent and logs them under the
 * JS tag.
 */
public class HwPushMessageReceiver extends PushEventReceiver {

    private final String TAG = "ReactNativeJS";
    /**
     * Last token received, shared statically; empty until onToken has run in this process.
     */
    public static String mToken = "";

    public HwPushMessageReceiver() {}

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras is read without a null check, so a null bundle here throws.
        String belongId = extras.getString("belongId");
        String content = "============获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        mToken = token;
        Log.i(TAG, content);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Decoding as UTF-8 is the only step that can throw here; a failure prints the stack
            // trace and does not stop the return below.
            String content = "=============收到一条Push消息： " + new String(msg, "UTF-8");
            Log.i(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false reports the message as not handled by this receiver.
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Only notification opens and notification-button clicks go on to clear the notification
        // and store the payload.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // A notify id of 0 means the bundle carried none, so nothing is cancelled.
            if (0 != notifyId) {
                NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.cancel(notifyId);
            }
            
            String extraStr = extras.getString("pushMsg");
            String extend = "";
            try {
                // Expects the payload as a JSON array whose first object carries "ext"; any other
                // shape leaves extend empty.
                JSONArray extraArray = new JSONArray(extraStr);
                JSONObject extraJson = extraArray.getJSONObject(0);
                extend = extraJson.getString("ext");
            } catch (Exception e) {
                // extend stays empty when the message has no usable "ext"
            }

            // Writes the same "pushSchemeData"/"extend" key as the MiPush receiver, so the latest
            // click from either service is the one kept.
            SharedPreferences sharedPreferences = context.getSharedPreferences("pushSchemeData", Context.MODE_PRIVATE);
            SharedPreferences.Editor extendEdit = sharedPreferences.edit();
            extendEdit.putString("extend", extend);
            // commit() writes synchronously, so the value is stored before this callback returns.
            extendEdit.commit();
            
            String content = "===========收到通知附加消息 原始： " + extras.getString("pushMsg");
            Log.i(TAG, content);
            String content2 = "===========收到通知附加消息 extend： " + extend;
            Log.i(TAG, content2);
        }
    }

}
