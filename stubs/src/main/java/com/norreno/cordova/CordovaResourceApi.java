// Stand-in for the Cordova resource API of an npm React Native package (fork): it keeps the
// context it was made with.
package com.norreno.cordova;

import android.content.Context;

public class CordovaResourceApi {
    private final Context context;

    public CordovaResourceApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
