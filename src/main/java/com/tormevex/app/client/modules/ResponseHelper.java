package com.tormevex.app.client.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

/**
 * Answers a picker call on its JS callback: {error}, {didCancel: true} or the array of photos.
 */
public class ResponseHelper {

    public void invokeError(Callback callback, String error) {
        WritableMap response = Arguments.createMap();
        response.putString("error", error);
        callback.invoke(response);
    }

    public void invokeCancel(Callback callback) {
        WritableMap response = Arguments.createMap();
        response.putBoolean("didCancel", true);
        callback.invoke(response);
    }

    public void invokeArrayResponse(Callback callback, WritableArray response) {
        callback.invoke(response);
    }
}
