/*
 * Forwards sign-in and sign-off analytics events from JavaScript to AppStaticsUtil under the
 * module name AnalyticsModule.
 */
package com.tormevex.app.client.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.tormevex.app.client.statics.AppStaticsUtil;

import java.util.Map;

public class AnalyticsModule extends ReactContextBaseJavaModule {

    public AnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
    }

    @Override
    public String getName() {
        return "AnalyticsModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        return MapBuilder.newHashMap();
    }

    @ReactMethod
    public void onProfileSignIn(String type,String userId,Promise promise){
        AppStaticsUtil.onProfileSignIn(type, userId);
        // Resolves true right after forwarding, so the promise only confirms the call was made;
        // sign-off takes no promise and gives JavaScript no completion signal.
        promise.resolve(true);
    }

    @ReactMethod
    public void onProfileSignOff(){
        AppStaticsUtil.onProfileSignOff();
    }
}
