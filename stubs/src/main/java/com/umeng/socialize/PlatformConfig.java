// Stand-in for Umeng socialize's PlatformConfig: keeps each platform's keys as given
// (read back with get).
package com.umeng.socialize;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformConfig {

    private static final ConcurrentHashMap<String, List<String>> KEYS =
            new ConcurrentHashMap<String, List<String>>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin", Arrays.asList(appId, appSecret));
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        KEYS.put("sina", Arrays.asList(appKey, appSecret, redirectUrl));
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("qzone", Arrays.asList(appId, appKey));
    }

    /** Test-facing: the keys set for "weixin", "sina" or "qzone", in argument order; null if unset. */
    public static List<String> get(String platform) {
        return KEYS.get(platform);
    }
}
