// Stand-in for the Huawei push agent's api.PushManager: there is no push service here, so a token request is
// only recorded; the token reaches the app when a test delivers it to the receiver (PushReceiver).
package com.huawei.android.pushagent.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

    /** The package name of every requestToken call, oldest first. */
    public static final List<String> tokenRequests = Collections.synchronizedList(new ArrayList<String>());

    public static void requestToken(Context context) {
        tokenRequests.add(context.getPackageName());
    }
}
