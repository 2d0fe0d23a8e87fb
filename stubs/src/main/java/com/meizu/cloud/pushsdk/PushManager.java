// Stand-in for the Meizu push SDK's PushManager: there is no push service here, so registering only records the
// call; the push id reaches the app when a test delivers it to the receiver (MzPushMessageReceiver).
package com.meizu.cloud.pushsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

    /** Every register call, oldest first, as {package name, app id, app key}. */
    public static final List<String[]> registerCalls = Collections.synchronizedList(new ArrayList<String[]>());

    public static void register(Context context, String appId, String appKey) {
        registerCalls.add(new String[]{context.getPackageName(), appId, appKey});
    }
}
