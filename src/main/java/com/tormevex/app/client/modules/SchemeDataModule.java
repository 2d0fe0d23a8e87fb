package com.tormevex.app.client.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Hands JS the push "extend" data that the push receivers and MainActivity keep in
 * SharedPreferences "pushSchemeData", once: it is cleared after reading.
 */
public class SchemeDataModule extends ReactContextBaseJavaModule {

    public SchemeDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SchemeDataModule";
    }

    @ReactMethod
    public void getSchemeData(Promise promise) {
        SharedPreferences sp = getReactApplicationContext().getSharedPreferences("pushSchemeData", Context.MODE_PRIVATE);
        String extend = sp.getString("extend", "");
        sp.edit().remove("extend").commit();
        promise.resolve(extend);
    }
}
