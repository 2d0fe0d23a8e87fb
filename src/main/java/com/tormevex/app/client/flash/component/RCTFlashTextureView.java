/*
 * React-facing TextureView flash player. The manager sets props, then calls reactPropSetup, which
 * reloads the named files and plays the default animations after applying any pending texture
 * replacements. When local loading fails and a zip URL is set, it downloads the first file's zip.
 * Once the download finishes, it either reloads and plays on the UI thread or, on failure, sends
 * STOP so JS treats playback as ended. Playback follows both the window (attach resumes, detach
 * pauses) and the host lifecycle (resume, pause, and on destroy stop, free bitmaps and
 * unregister).
 */
package com.tormevex.app.client.flash.component;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zenravo.view.FlashDataParser;
import com.zenravo.view.FlashTextureView;
import com.zenravo.view.FlashViewDownloader;

public class RCTFlashTextureView extends FlashTextureView implements LifecycleEventListener {
    private String mFlashZipUrl = null;
    /**
     * Kept for emitting events to JS and for unregistering the lifecycle listener on destroy.
     */
    private ThemedReactContext mContext;

    /**
     * Latest replacement list from the replaceTexture prop, not yet necessarily applied.
     */
    private ReadableArray mReplaceTexs;
    /**
     * The array last applied by doReplaceTextures, compared by reference with mReplaceTexs.
     */
    private ReadableArray mOldReplaceTexs;

    public RCTFlashTextureView(ThemedReactContext context) {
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

    public void replaceFrameTexture(ReadableArray replaceTexs){
        // Only stores the array; it takes effect on the next reactPropSetup, before play.
        mReplaceTexs = replaceTexs;
    }

    private void doReplaceTextures(){
        // Comparing references means the same array object is applied only once, however many
        // times reactPropSetup runs; a new array set through replaceFrameTexture is applied on the
        // next setup.
        if(null != mReplaceTexs && mOldReplaceTexs != mReplaceTexs){
            mOldReplaceTexs = mReplaceTexs;
            for (int i = 0,l = mReplaceTexs.size(); i < l; i++) {
                // Each entry supplies an animation name, int from and to indices, and old and new
                // texture names for the five-argument replaceFrameTexture overload.
                ReadableMap map = mReplaceTexs.getMap(i);
                String anim = map.getString("anim");
                int from = map.getInt("from");
                int to = map.getInt("to");
                String oldFlash = map.getString("oldTex");
                String newFlash = map.getString("newTex");
                replaceFrameTexture(anim, from,to,oldFlash,newFlash);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        android.util.Log.d("ReactNativeJS", "RCTFlashView-onAttachedToWindow");
        // Attaching resumes playback and detaching pauses it, independently of the host lifecycle
        // callbacks below.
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
        // Without file names there is no reload or play; otherwise reload's result picks between
        // playing local files now and downloading.
        if (mFlashName.size() > 0) {
            Boolean ret = reload(mFlashName, mFlashDir, mDesignWidthResolution);
            // With no default animation names, nothing plays and no download starts, even when
            // reload succeeded.
            if (mDefaultAnimName.size() > 0) {
                if (ret) {
                    // Textures are replaced after a successful reload and before play, the same
                    // order the download path uses.
                    doReplaceTextures();
                    play(mDefaultAnimName, mSetLoopTimes, mDefaultFromIndex,mDefaultToIndex);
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
                                                doReplaceTextures();
                                                play(mDefaultAnimName, mSetLoopTimes, mDefaultFromIndex,mDefaultToIndex);
                                            }
                                        } else{//下载失败，通知js端已经播放完成了。
                                            try {
                                                // STOP is emitted with a null payload just like
                                                // player events, so JS receives onEnded through the
                                                // manager's event mapping.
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
        // Stops playback and frees bitmaps before unregistering; the manager also calls this from
        // onDropViewInstance and then removes the listener once more.
        stop();
        clearBitmap();
        // The destroyed host no longer keeps the view.
        mContext.removeLifecycleEventListener(this);
    }
}
