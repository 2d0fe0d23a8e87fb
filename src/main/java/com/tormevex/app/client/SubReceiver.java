package com.tormevex.app.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tormevex.app.client.service.SQServiceHelper;

/**
 * Restarts all services on boot, connectivity change, time set and time-zone change.
 */
public class SubReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // A null or empty action is ignored before the comparisons.
        if(action == null) return;
        if(action.isEmpty()) return;

        // Matches case-insensitively against the full action names.
        if( action.compareToIgnoreCase(Intent.ACTION_BOOT_COMPLETED) == 0 ||
            action.compareToIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) == 0 ||
            action.compareToIgnoreCase(Intent.ACTION_TIME_CHANGED) == 0 ||
            action.compareToIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED) == 0){

            SQServiceHelper.checkStartAllServices(context);
        }
    }

}
