// Stands in for PictureSelector v2's DebugUtil: debug logging through android.util.Log.
package com.luck.picture.lib.tools;

import android.util.Log;

public final class DebugUtil {

    private static final String TAG = "PictureSelector";

    private DebugUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
