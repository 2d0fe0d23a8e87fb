package com.tormevex.app.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Sticky service of the :SSProcess process, the daemon's second half beside MainService.
 */
public class SQService extends Service {
    private static final String TAG = "SQService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "+++++++onStartCommand+++++++++");
        return START_STICKY;
    }
}
