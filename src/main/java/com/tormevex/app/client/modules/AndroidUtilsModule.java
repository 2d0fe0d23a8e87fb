/*
 * Gives JavaScript small Android helpers: opening the system application settings list, reading
 * the APP_ID meta-data from the manifest, and asking the media scanner to index a file. The static
 * getMetaData does the manifest lookup for getAppId and getAppKey and turns any stored value into
 * a string.
 */
package com.tormevex.app.client.modules;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class AndroidUtilsModule extends ReactContextBaseJavaModule {

    public AndroidUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AndroidUtilsModule";//java与页面交互的模块名
    }

    @ReactMethod
    public void openSettingPage() {
        // ACTION_APPLICATION_SETTINGS opens the general applications list rather than this app's
        // page; NEW_TASK is needed because the activity is started from the application context.
        Intent i = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Log.e("SettingUtils", "Turn to Setting");
        getReactApplicationContext().startActivity(i);
    }


    @ReactMethod
    public void getAppId(Promise promise) {
        try {
            String data = getAppId(getReactApplicationContext());
            promise.resolve(data);
        } catch (Exception e) {
            promise.reject("-1", e);
        }
    }


    @ReactMethod
    public void notificationImg(String filePath) {
        try {
            // Broadcasting a scan request for the file's URI asks the media scanner to index it,
            // and a bad path or any other failure is ignored silently.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setData(uri);
            getReactApplicationContext().sendBroadcast(intent);
        }catch (Exception e){}
    }

    /**
     * 获取appid
     */
    public static String getAppId(Context ctx) {
        return getMetaData(ctx, "APP_ID");
    }

    /**
     * 获取key
     */
    public static String getAppKey(Context ctx) {
        return getMetaData(ctx, "APP_KEY");
    }

    public static String getMetaData(Context ctx, String key) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                // Concatenating with an empty string turns any meta-data type into text, so an
                // integer value 12345 comes back as "12345"; a missing key or a failed lookup
                // returns an empty string instead of null.
                return "" + appInfo.metaData.get(key);
            } else {
                Log.e("VV", "The meta-data key is not exists." + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
