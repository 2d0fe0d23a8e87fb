package com.tormevex.app.client.windowfloat.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.tormevex.app.client.windowfloat.WindowFloatManager;

/**
 * The floating live window for JS; the window's views are touched on the UI thread.
 */
public class WindowFloatModule extends ReactContextBaseJavaModule {

    public WindowFloatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WindowFloatModule";
    }

    private WindowFloatManager manager() {
        return WindowFloatManager.getInstance(getReactApplicationContext());
    }

    @ReactMethod
    public void createWindows(final String sdkAppId, final String accountType, final String identify,
                              final String roomRoleValue, final String roomId) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager().createWindows(getReactApplicationContext(), sdkAppId, accountType, identify, roomRoleValue, roomId);
            }
        });
    }

    @ReactMethod
    public void showWindows() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager().showWindows();
            }
        });
    }

    @ReactMethod
    public void hideWindows() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager().hideWindows();
            }
        });
    }

    @ReactMethod
    public void removeWindow() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager().removeWindow();
            }
        });
    }
}
