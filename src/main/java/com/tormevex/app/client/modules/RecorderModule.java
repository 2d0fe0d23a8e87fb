/*
 * Gives React Native promise-based control of the shared RecorderUtil. Starting resolves 0, or
 * rejects with code -1 and the exception. Stopping resolves the recorded length in whole seconds,
 * or -1.
 */
package com.tormevex.app.client.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

public class RecorderModule extends ReactContextBaseJavaModule {

    public RecorderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return "RecorderModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        return MapBuilder.newHashMap();
    }

    @ReactMethod
    public void startRecording(String filePath,Promise promise) {
        try {
            RecorderUtil.getInstance().startRecording(filePath);
            promise.resolve(0);
        } catch (Exception e) {
            promise.reject("-1",e);
        }
    }

    /**
     * Never rejects; a failed or absent recording shows up as -1 in the resolved value.
     */
    @ReactMethod
    public void stopRecording(Promise promise) {
        int sec = RecorderUtil.getInstance().stopRecording();
        promise.resolve(sec);
    }

}
