/*
 * React wrapper around the FlashView player with the setup flow of the texture variant but without
 * texture replacement. reactPropSetup reloads the named files and calls the player's no-argument
 * play. When reload fails and a URL is set, it downloads the first file's zip, then reloads and
 * plays on the UI thread or reports STOP to JS if the download failed. Attach and host resume call
 * resume, detach and host pause call pause, and host destroy stops, clears bitmaps and
 * unregisters.
 */
package com.tormevex.app.client.flash.component;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zenravo.view.FlashDataParser;
import com.zenravo.view.FlashView;
import com.zenravo.view.FlashViewDownloader;

public class RCTFlashView extends FlashView implements LifecycleEventListener {
    private String mFlashZipUrl = null;
    /**
     * Kept for emitting events to JS and for unregistering the lifecycle listener.
     */
    private ThemedReactContext mContext;
    public RCTFlashView(ThemedReactContext context) {
        super(context);
        mContext = context;
        context.addLifecycleEventListener(this);

        // Each player event is sent to JS under its enum name for this view's id; emitter failures
        // are only printed.
        setEventCallback(new FlashDataParser.IFlashViewEventCallback() {
            @Override
            public void onEvent(FlashDataParser.FlashViewEvent event, FlashDataParser.FlashViewEventData data) {
                try {
                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), event.toString(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void setFlashZipUrl(String url) {
        mFlashZipUrl = url;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        android.util.Log.d("ReactNativeJS", "RCTFlashView-onAttachedToWindow");
        // Attaching resumes playback and detaching pauses it, independently of host lifecycle
        // callbacks.
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        android.util.Log.d("ReactNativeJS", "RCTFlashView-onDetachedFromWindow");
        pause();
    }

    public void reactPropSetup() {
        android.util.Log.d("ReactNativeJS", "RCTFlashView-reactPropSetup");
        // Without file names nothing happens; otherwise reload's result picks between playing now
        // and downloading.
        if (mFlashName.size() > 0) {
            Boolean ret = reload(mFlashName, mFlashDir, mDesignWidthResolution);
            // With no default animation names, nothing plays and no download starts, even after a
            // successful reload.
            if (mDefaultAnimName.size() > 0) {
                if (ret) {
                    // Plays with whatever settings the player already holds, rather than passing
                    // names, loop count and indices explicitly.
                    play();
                } else if (null != mFlashZipUrl) {
                    FlashViewDownloader downloader = new FlashViewDownloader(getContext());
                    downloader.setDownloadFlashDir(mFlashDir);
                    // Only the first file name is downloaded, into the view's flash directory, and
                    // progress is ignored.
                    downloader.downloadAnimFile(mFlashZipUrl, mFlashName.get(0), false, new FlashViewDownloader.DownloadCallback() {
                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onComplete(boolean succ) {
                            // Both outcomes are posted so they run on the view's UI thread.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (succ) {
                                        boolean ret = reload(mFlashName, mFlashDir, mDesignWidthResolution);
                                        if (ret) {
                                            play();
                                        }
                                    } else{//下载失败，通知js端已经播放完成了。
                                        try {
                                            // Sending STOP makes JS receive onEnded, so its side
                                            // treats the failed download as finished playback.
                                            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), FlashDataParser.FlashViewEvent.STOP.toString(), null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onHostResume() {
        android.util.Log.d("ReactNativeJS", "RCTFlashView-onHostResume");
        resume();
    }

    @Override
    public void onHostPause() {
        android.util.Log.d("ReactNativeJS", "RCTFlashView-onHostPause");
        pause();
    }

    @Override
    public void onHostDestroy() {
        android.util.Log.d("ReactNativeJS", "RCTFlashView-onHostDestroy");
        // Stops playback and frees bitmaps before unregistering from the host lifecycle.
        stop();
        clearBitmap();
        // The destroyed host no longer keeps the view.
        mContext.removeLifecycleEventListener(this);
    }
}
