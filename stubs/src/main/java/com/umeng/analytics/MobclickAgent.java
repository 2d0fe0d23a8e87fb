// Stand-in for Umeng analytics' MobclickAgent: no statistics server here, so each call is
// recorded in order (getCalls); the exception-catching switch and the scenario type are kept.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private static volatile boolean catchUncaughtExceptions;
    private static volatile EScenarioType scenarioType;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
        CALLS.add("setScenarioType " + type);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
        CALLS.add("setCatchUncaughtExceptions " + enabled);
    }

    public static void onResume(Context context) {
        CALLS.add("onResume " + nameOf(context));
    }

    public static void onPause(Context context) {
        CALLS.add("onPause " + nameOf(context));
    }

    public static void onProfileSignIn(String provider, String puid) {
        CALLS.add("onProfileSignIn " + provider + " " + puid);
    }

    public static void onProfileSignOff() {
        CALLS.add("onProfileSignOff");
    }

    /** Test-facing: the calls made so far, oldest first, e.g. "onProfileSignIn WX 42". */
    public static List<String> getCalls() {
        synchronized (CALLS) {
            return new ArrayList<String>(CALLS);
        }
    }

    /** Test-facing: the value last given to setCatchUncaughtExceptions. */
    public static boolean isCatchUncaughtExceptions() {
        return catchUncaughtExceptions;
    }

    /** Test-facing: the value last given to setScenarioType, or null. */
    public static EScenarioType getScenarioType() {
        return scenarioType;
    }

    private static String nameOf(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
