package com.tormevex.app.client.im;

import android.app.Activity;

/**
 * Tracks whether an activity of the app is resumed, which decides whether IM messages are shown
 * as notifications.
 */
public class Foreground_IM {
    private static Foreground_IM instance;
    private Activity resumed;

    public static synchronized Foreground_IM getInstance() {
        if (instance == null) {
            instance = new Foreground_IM();
        }
        return instance;
    }

    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    public void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    public boolean isForeground() {
        return resumed != null;
    }
}
