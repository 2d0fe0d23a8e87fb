// Stand-in for Umeng's common SDK configuration (UMConfigure): keeps what init and
// setLogEnabled were given; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean logEnabled;
    private static volatile boolean initialized;
    private static volatile String appKey;
    private static volatile String channel;
    private static volatile int deviceType;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        initialized = true;
    }

    /** Test-facing: whether init has been called. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Test-facing: the value last given to setLogEnabled. */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /** Test-facing: the app key init was given. */
    public static String getAppKey() {
        return appKey;
    }

    /** Test-facing: the channel init was given. */
    public static String getChannel() {
        return channel;
    }

    /** Test-facing: the device type init was given. */
    public static int getDeviceType() {
        return deviceType;
    }
}
