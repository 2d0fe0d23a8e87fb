// Stand-in for Umeng socialize's ShareAction. No third-party app is installed here, so share()
// records the action (getShared) and calls the listener's onStart and then onError with a
// Throwable, on the main thread (at once when called there, else posted to the main looper).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    private static final List<ShareAction> SHARED = Collections.synchronizedList(new ArrayList<ShareAction>());

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public void share() {
        SHARED.add(this);
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        if (l == null) {
            return;
        }
        UMShareAPI.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                l.onError(p, new Throwable(p + " app is not installed"));
            }
        });
    }

    /** Test-facing: the platform set on this action. */
    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** Test-facing: the text given to withText, or null. */
    public String getText() {
        return text;
    }

    /** Test-facing: the media given to withMedia, or null. */
    public BaseMediaObject getMedia() {
        return media;
    }

    /** Test-facing: every action whose share() has been called, oldest first. */
    public static List<ShareAction> getShared() {
        synchronized (SHARED) {
            return new ArrayList<ShareAction>(SHARED);
        }
    }
}
