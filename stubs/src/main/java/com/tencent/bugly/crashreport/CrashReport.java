// Stand-in for Bugly's CrashReport: no crash server here, so initCrashReport keeps its
// arguments and postCatchedException records each throwable (getPostedExceptions).
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashReport {

    private static final List<Throwable> POSTED = Collections.synchronizedList(new ArrayList<Throwable>());
    private static volatile String appId;
    private static volatile boolean debug;
    private static volatile UserStrategy strategy;

    public static void initCrashReport(Context context, String id, boolean isDebug, UserStrategy userStrategy) {
        appId = id;
        debug = isDebug;
        strategy = userStrategy;
    }

    public static void postCatchedException(Throwable thr, Thread thread) {
        POSTED.add(thr);
    }

    /** Test-facing: the app id initCrashReport was given, or null before it. */
    public static String getAppId() {
        return appId;
    }

    /** Test-facing: the debug flag initCrashReport was given. */
    public static boolean isDebug() {
        return debug;
    }

    /** Test-facing: the strategy initCrashReport was given. */
    public static UserStrategy getStrategy() {
        return strategy;
    }

    /** Test-facing: the throwables posted so far, oldest first. */
    public static List<Throwable> getPostedExceptions() {
        synchronized (POSTED) {
            return new ArrayList<Throwable>(POSTED);
        }
    }

    public static class UserStrategy {

        private String appChannel;
        private String appPackageName;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public void setAppPackageName(String packageName) {
            appPackageName = packageName;
        }

        public void setAppVersion(String version) {
            appVersion = version;
        }

        /** Test-facing. */
        public String getAppChannel() {
            return appChannel;
        }

        /** Test-facing. */
        public String getAppPackageName() {
            return appPackageName;
        }

        /** Test-facing. */
        public String getAppVersion() {
            return appVersion;
        }
    }
}
