// Stand-in for Umeng socialize's global Config flags.
package com.umeng.socialize;

public class Config {

    public static boolean isJumptoAppStore = false;
}
