// Stand-in for the Meizu push SDK's util.MzSystemUtils: tells whether the device is a Meizu phone, from its
// manufacturer or brand.
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class MzSystemUtils {

    public static boolean isBrandMeizu(Context context) {
        return contains(Build.MANUFACTURER) || contains(Build.BRAND);
    }

    private static boolean contains(String value) {
        return value != null && value.toLowerCase(Locale.ENGLISH).contains("meizu");
    }
}
