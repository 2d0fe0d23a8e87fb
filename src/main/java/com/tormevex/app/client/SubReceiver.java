package com.tormevex.app.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
        if( action.compareToIgnoreCase("android.intent.action.BOOT_COMPLETED") == 0 ||
            action.compareToIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE") == 0 ||
            action.compareToIgnoreCase("android.intent.action.TIME_SET") == 0 ||
            action.compareToIgnoreCase("android.intent.action.TIMEZONE_CHANGED") == 0){

            SQServiceHelper.checkStartAllServices(context);
        }
    }

}
