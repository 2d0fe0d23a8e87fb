/*
 * Exposes FlashViewDownloader's animation-file download to JavaScript and resolves the promise
 * with the success flag from onComplete.
 */
package com.tormevex.app.client.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zenravo.view.FlashViewDownloader;

public class FlashDownloader extends ReactContextBaseJavaModule {
    private FlashViewDownloader mDownloader;

    @Override
    public String getName() {
        return "FlashDownloader";
    }

    public FlashDownloader(ReactApplicationContext reactContext) {
        super(reactContext);
        mDownloader = new FlashViewDownloader(reactContext);
    }

    @ReactMethod
    public void downloadAnimFile(String url, String fileName, Boolean forceUpdate, final Promise promise){
        // Progress callbacks are ignored, and the promise is never rejected: a failed download
        // resolves with false.
        mDownloader.downloadAnimFile(url, fileName, forceUpdate, new FlashViewDownloader.DownloadCallback() {
            @Override
            public void onProgress(float per) {

            }

            @Override
            public void onComplete(boolean succ) {
                promise.resolve(succ);
            }
        });
    }
}
