/*
 * Deprecated SurfaceView-based React wrapper that forwards player events to JS and, on setup,
 * loads the named flash files. When loading fails and a URL is set, it falls back to downloading a
 * zip. It registers itself as a host lifecycle listener in the constructor and removes itself in
 * onHostDestroy. Resume and pause do nothing here.
 */
package com.tormevex.app.client.flash.component;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zenravo.view.FlashDataParser;
import com.zenravo.view.FlashSurfaceView;
import com.zenravo.view.FlashViewDownloader;

@Deprecated
public class RCTFlashSurfaceView extends FlashSurfaceView implements LifecycleEventListener {
    private String mFlashZipUrl = null;


    public RCTFlashSurfaceView(ThemedReactContext context) {
        super(context);

        context.addLifecycleEventListener(this);

        // Each player event is sent to JS under its enum name for this view's id; emitter failures
        // are only printed, so playback is not interrupted.
        setEventCallback(new FlashDataParser.IFlashViewEventCallback() {
            @Override
            public void onEvent(FlashDataParser.FlashViewEvent event, FlashDataParser.FlashViewEventData data) {
                try {
                    context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), event.toString(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void setFlashZipUrl(String url) {
        mFlashZipUrl = url;
    }

    public void reactPropSetup() {

        // Nothing happens until a file name list is set, and reload's result then decides between
        // playing now and downloading.
        if (null != mFlashName) {
            Boolean ret = reload(mFlashName, mFlashDir, mDesignDPI);
            // With no default animation names, nothing plays and no download starts, even when
            // reload succeeded.
            if (mDefaultAnimName.size() > 0) {
                if (ret) {
                    play();
                } else if (null != mFlashZipUrl) {
                    FlashViewDownloader downloader = new FlashViewDownloader(getContext());
                    downloader.setDownloadFlashDir(mFlashDir);
                    // Only the first file name is handed to the downloader, with progress ignored;
                    // on failure nothing further happens.
                    downloader.downloadAnimFile(mFlashZipUrl, mFlashName.get(0), false, new FlashViewDownloader.DownloadCallback() {
                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onComplete(boolean succ) {
                            if (succ) {
                                // Reload and play are posted so they run on the view's UI thread.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean ret = reload(mFlashName, mFlashDir, mDesignDPI);
                                        if (ret) {
                                            play();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    /**
     * Unregisters so a destroyed host stops delivering callbacks to this view.
     */
    @Override
    public void onHostDestroy() {
        ((ThemedReactContext) getContext()).removeLifecycleEventListener(this);
    }
}
