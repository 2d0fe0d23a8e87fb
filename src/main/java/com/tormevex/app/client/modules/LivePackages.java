package com.tormevex.app.client.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.tormevex.app.client.like.TCHeartManager;
import com.tormevex.app.client.live.component.TXVideoPlayerManager;
import com.tormevex.app.client.live.component.TXVideoPusherManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LivePackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new TXVideoPusherManager(), new TXVideoPlayerManager(), new TCHeartManager());
    }
}
