// Stand-in for Umeng socialize's UMShareAPI. No third-party app is installed here, so
// isInstall and isAuthorize answer false, and getPlatformInfo / deleteOauth call the listener's
// onStart and then onError with a Throwable, as the SDK does without the app. Callbacks run on
// the main thread (at once when called there, else posted to the main looper). Every call is
// recorded (getCalls).
// The action number passed to onError: 1 for deleteOauth, 2 for getPlatformInfo.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private volatile UMShareConfig shareConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        CALLS.add("setShareConfig");
        shareConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        CALLS.add("isInstall " + platform);
        return false;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        CALLS.add("isAuthorize " + platform);
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        CALLS.add("getPlatformInfo " + platform);
        failAuth(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        CALLS.add("deleteOauth " + platform);
        failAuth(platform, ACTION_DELETE, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CALLS.add("onActivityResult " + requestCode + " " + resultCode);
    }

    /** Test-facing: the config last given to setShareConfig, or null. */
    public UMShareConfig getShareConfig() {
        return shareConfig;
    }

    /** Test-facing: the calls made so far, oldest first, e.g. "getPlatformInfo QQ". */
    public static List<String> getCalls() {
        synchronized (CALLS) {
            return new ArrayList<String>(CALLS);
        }
    }

    private static void failAuth(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, action, new Throwable(platform + " app is not installed"));
            }
        });
    }

    static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
