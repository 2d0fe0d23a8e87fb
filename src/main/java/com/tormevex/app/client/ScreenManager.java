package com.tormevex.app.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Starts the one-pixel activity when the screen goes off and finishes it when it comes on.
 */
public class ScreenManager {
    private static ScreenManager sInstance;
    private final Context mContext;
    private WeakReference<Activity> mActivityWref;

    private ScreenManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ScreenManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenManager(context);
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        mActivityWref = new WeakReference<>(activity);
    }

    public void startActivity() {
        Intent intent = new Intent(mContext, OnePixelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void finishActivity() {
        if (mActivityWref != null) {
            Activity activity = mActivityWref.get();
            if (activity != null) {
                activity.finish();
            }
            mActivityWref = null;
        }
    }
}
