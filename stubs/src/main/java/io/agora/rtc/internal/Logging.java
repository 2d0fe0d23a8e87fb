// Stand-in for Agora's internal logger: writes to the Android log.
package io.agora.rtc.internal;

import android.util.Log;

public class Logging {

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
