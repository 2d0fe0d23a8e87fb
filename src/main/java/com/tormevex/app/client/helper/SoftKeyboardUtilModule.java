/*
 * Lets JavaScript change how the current activity's window reacts to the soft keyboard.
 * getConstants publishes the platform's adjust and state flag values under their own names.
 * setSoftInputMode applies whatever int it receives to the foreground activity's window.
 */
package com.tormevex.app.client.helper;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/**
 * 键盘工具类，控制android的键盘行为
 */

public class SoftKeyboardUtilModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext;

    @Override
    public String getName() {
        return "SoftKeyboardUtilModule";
    }
    @Override
    public Map<String, Object> getConstants() {
        final Map<String,Object> constants = MapBuilder.newHashMap();
        // Values are the WindowManager.LayoutParams integers, so JavaScript can pass one straight
        // to setSoftInputMode. It can also combine an adjust flag with a state flag by bitwise OR,
        // as the platform allows.
        constants.put("SOFT_INPUT_ADJUST_RESIZE", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        constants.put("SOFT_INPUT_ADJUST_PAN", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        constants.put("SOFT_INPUT_ADJUST_UNSPECIFIED", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        constants.put("SOFT_INPUT_STATE_ALWAYS_HIDDEN", WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        constants.put("SOFT_INPUT_STATE_ALWAYS_VISIBLE", WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        constants.put("SOFT_INPUT_STATE_VISIBLE", WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        constants.put("SOFT_INPUT_STATE_HIDDEN", WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return constants;
    }

    public SoftKeyboardUtilModule(ReactApplicationContext context) {
        super(context);
        mReactContext = context;
    }


    /**
     * Bridge methods do not run on the main thread, while window changes must, so the call is
     * posted with runOnUiThread. With no foreground activity the request is dropped without any
     * notice to the caller.
     */
    @ReactMethod
    public void setSoftInputMode(final int mode) {
        final Activity currentActivity = mReactContext.getCurrentActivity();
        // 没有前台Activity时无法设置
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                currentActivity.getWindow().setSoftInputMode(mode);
            }
        });
    }
}
