// Stand-in for Umeng socialize's UMShareConfig: keeps the one option the project sets.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo = true;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }

    /** Test-facing: the value last given to isNeedAuthOnGetUserInfo(boolean). */
    public boolean isNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }
}
