// Stand-in for react-native-navigation v1's NavigationApplication. The React Native bridge can't
// run on the JVM, so startReactContextOnceInBackgroundAndExecuteJS builds the React context and
// every native module and view manager of createAdditionalReactPackages(), initialises the
// modules and reads the JS bundle (getJSBundleFile(), else the asset getBundleAssetName()); with no
// JS engine it runs nothing. Activities waiting in onReactContextReady are then called.
package com.reactnativenavigation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativenavigation.controllers.ActivityCallbacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class NavigationApplication extends Application {
    public static NavigationApplication instance;

    private Handler handler;
    private ActivityCallbacks activityCallbacks = new ActivityCallbacks();
    private ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final List<Runnable> onReady = new ArrayList<>();
    private String jsBundlePath;
    private int jsBundleLength;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
    }

    /** Runs Application.onCreate alone, for processes that don't host React. */
    public void onSuperCreate() {
        super.onCreate();
    }

    public abstract boolean isDebug();

    public abstract List<ReactPackage> createAdditionalReactPackages();

    public String getJSBundleFile() {
        return null;
    }

    public String getBundleAssetName() {
        return null;
    }

    public void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void setActivityCallbacks(ActivityCallbacks activityCallbacks) {
        this.activityCallbacks = activityCallbacks;
    }

    public ActivityCallbacks getActivityCallbacks() {
        return activityCallbacks;
    }

    public void startReactContextOnceInBackgroundAndExecuteJS() {
        if (reactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(this);
        for (ReactPackage reactPackage : createAdditionalReactPackages()) {
            nativeModules.addAll(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        for (NativeModule module : nativeModules) {
            module.initialize();
        }
        readBundle();
        reactContext = context;
        List<Runnable> ready = new ArrayList<>(onReady);
        onReady.clear();
        for (Runnable r : ready) {
            r.run();
        }
    }

    private void readBundle() {
        String file = getJSBundleFile();
        try {
            InputStream in;
            if (file != null) {
                in = new FileInputStream(new File(file));
                jsBundlePath = file;
            } else {
                in = getAssets().open(getBundleAssetName());
                jsBundlePath = "assets://" + getBundleAssetName();
            }
            byte[] buffer = new byte[8192];
            int n;
            jsBundleLength = 0;
            while ((n = in.read(buffer)) > 0) {
                jsBundleLength += n;
            }
            in.close();
        } catch (Exception e) {
            Log.e("NavigationApplication", "Could not read the JS bundle", e);
        }
    }

    /** Runs the action now if the React context is up, else once it is. */
    public void onReactContextReady(Runnable action) {
        if (reactContext != null) {
            action.run();
        } else {
            onReady.add(action);
        }
    }

    public boolean isReactContextInitialized() {
        return reactContext != null;
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    /** The bundle read at start: a file path, or assets://name; null before the start. */
    public String getJSBundlePath() {
        return jsBundlePath;
    }

    public int getJSBundleLength() {
        return jsBundleLength;
    }
}
