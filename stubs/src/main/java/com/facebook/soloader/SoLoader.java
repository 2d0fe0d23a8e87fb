// Stand-in for SoLoader: React Native's native libraries cannot load on the JVM, so init records
// the call.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static boolean sInitialized;

    public static void init(Context context, boolean nativeExopackage) {
        sInitialized = true;
    }
}
