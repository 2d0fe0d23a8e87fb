package com.tormevex.app.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Handles MiPush clicks, arrivals and registration results, logging them under the JS tag.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    private final String TAG = "ReactNativeJS";
    /**
     * Registration id from the last successful register command; empty until then.
     */
    public static String mRegId = "";
    private long mBussId = 4152;

    public MiPushMessageReceiver() {}
    
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i(TAG, "==============onNotificationMessageClicked is called. " + message.toString());
        // getExtra() is used without a null check; a missing "ext" key gives null, which is then
        // stored as is.
        String extend = message.getExtra().get("ext");
        Log.i(TAG, "==========extend==" + getSimpleDate() + " " + extend);

        // Shares the "pushSchemeData"/"extend" key with the Huawei receiver.
        SharedPreferences sharedPreferences = context.getSharedPreferences("pushSchemeData", Context.MODE_PRIVATE);
        SharedPreferences.Editor extendEdit = sharedPreferences.edit();
        extendEdit.putString("extend", extend);
        extendEdit.commit();
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i(TAG, "============onNotificationMessageArrived is called. " + message.toString());
        Log.i(TAG, "============" + getSimpleDate() + " " + message.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.i(TAG, "============onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Uses the first command argument when there is one, else null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log = "============cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode() + " | reason: " + message.getReason();
        Log.i(TAG, log);
        if ("register".equals(command)) {
            // A result code of 0 is treated as success; only then is the id replaced, so a failed
            // attempt keeps the earlier one.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        }
        Log.i(TAG, "============regId: " + mRegId);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // "hh" is the 12-hour clock with no AM/PM marker, so 01:00 and 13:00 print the same.
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }
}
