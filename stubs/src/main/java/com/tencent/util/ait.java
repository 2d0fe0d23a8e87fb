// Stand-in for a Tencent filter-library device configuration (obfuscated name): c() says whether
// face detection is available. It needs the vendor's native face model, which is not here.
package com.tencent.util;

public class ait {

    private static ait sInstance;

    public static synchronized ait a() {
        if (sInstance == null) {
            sInstance = new ait();
        }
        return sInstance;
    }

    public boolean c() {
        return false;
    }
}
