/*
 * Loads the native bsdiff library and declares its patch function.
 */
package com.tormevex.app.client.modules;

public class PatchUtils {
    static {
        System.loadLibrary("bsdiff");
    }

    public static native int patch(String oldFilePath, String newFilePath, String patchFilePath);
}
