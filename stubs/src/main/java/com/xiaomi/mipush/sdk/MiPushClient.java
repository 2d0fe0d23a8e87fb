// Stand-in for the Xiaomi push SDK's MiPushClient: there is no push service here, so registering only records
// the call; the register result reaches the app when a test delivers it to the receiver (PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiPushClient {

    /** Every registerPush call, oldest first, as {package name, app id, app key}. */
    public static final List<String[]> registerCalls = Collections.synchronizedList(new ArrayList<String[]>());

    public static void registerPush(Context context, String appId, String appKey) {
        registerCalls.add(new String[]{context.getPackageName(), appId, appKey});
    }
}
