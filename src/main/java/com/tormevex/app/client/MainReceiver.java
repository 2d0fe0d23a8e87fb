package com.tormevex.app.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daemon's receiver in the :MSProcess process: a broadcast to it is what wakes that process,
 * so it has nothing else to do.
 */
public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
