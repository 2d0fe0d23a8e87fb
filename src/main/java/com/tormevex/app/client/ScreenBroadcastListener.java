package com.tormevex.app.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Passes the screen on and off broadcasts to one listener.
 */
public class ScreenBroadcastListener {
    private static ScreenBroadcastListener sInstance;
    private final Context mContext;
    private ScreenStateListener mListener;
    private boolean mRegistered;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null) return;
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mListener.onScreenOff();
            }
        }
    };

    private ScreenBroadcastListener(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ScreenBroadcastListener getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenBroadcastListener(context);
        }
        return sInstance;
    }

    public void registerListener(ScreenStateListener listener) {
        mListener = listener;
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(mReceiver, filter);
            mRegistered = true;
        }
    }
}
