// Stand-in for the Cordova resource API of the npm package @remobile/react-native-cordova: it keeps the
// context it was made with.
package com.remobile.cordova;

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
