// Stand-in for the Huawei push agent's api.PushEventReceiver: the receiver base the app extends; the intent
// contract and the callbacks are PushReceiver's.
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
