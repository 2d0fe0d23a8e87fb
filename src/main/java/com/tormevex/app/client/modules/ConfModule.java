/*
 * Builds one static map of constants that getConstants exposes to JavaScript. The map is filled
 * once from built-in defaults and channel and device information, then overridden by keys from an
 * optional JSON file in the app's files directory. readConfigFile does this work only while the
 * map is null, so whichever of getConstants or isDebug runs first fixes the values for the
 * process. The IS_DEBUG entry, if present, sets the static debug flag.
 */
package com.tormevex.app.client.modules;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.common.MapBuilder;
import com.tormevex.app.client.helper.ChannelUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ConfModule";
    private static Map<String, Object> mConstants;
    private static boolean isDebug = false;

    public ConfModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ConfModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        readConfigFile(getReactApplicationContext());
        // Returns the shared static map itself.
        return mConstants;
    }

    public static boolean isDebug(Context context){
        readConfigFile(context);
        return isDebug;
    }

    private static void initConstants(Context context){
        if (mConstants == null) {
            mConstants = MapBuilder.newHashMap();
            mConstants.put("NAME","");
            mConstants.put("SDKINIT", new String[]{"http://app1.example/Api/SDKInit.do",
                    "http://app2.example/Api/SDKInit.do","http://203.0.113.10/Api/SDKInit.do"});
            mConstants.put("TIM_SDK_ID",1400028302);
            mConstants.put("APP_ID", AndroidUtilsModule.getAppId(context));
            mConstants.put("APP_KEY", AndroidUtilsModule.getAppKey(context));
            mConstants.put("IS_SHOW_SERVER_CHOOSE",false);
        }
    }

    /**
     * File keys overwrite defaults of the same name. JSON arrays become String[] (["a","b"]
     * becomes {"a","b"}), and other values are stored as org.json parsed them. An exception
     * partway through keeps the keys already copied. The early returns for a missing file,
     * unreadable JSON or null keys skip the IS_DEBUG step, which leaves isDebug false.
     */
    private static void readConfigFile(Context context) {
        if (mConstants == null) {
            initConstants(context);
            mConstants.put("CHANNEL", ChannelUtils.getChannelInfo(context));
            mConstants.put("CHANNEL_CHANGE_FLAG", ChannelUtils.getApkChannelModifyFlag());
            mConstants.put("DEVICE_ID", ChannelUtils.getDeviceId());
            try {
                File configFile = getConfigFile(context);
                if (configFile == null) return;
                JSONObject obj = FileUtil.readJsonFile(configFile);
                if (obj == null) return;
                Log.i(TAG, "read config file:" + configFile.getAbsolutePath());
                Iterator<String> keys = obj.keys();
                if(keys == null) return;
                while (keys.hasNext()) {
                    String k = keys.next();
                    Object v = obj.get(k);
                    Log.i(TAG, k + "==>" + v);
                    if (v instanceof JSONArray) {
                        JSONArray ja = (JSONArray) v;
                        String[] datas = new String[ja.length()];
                        for (int i = 0; i < datas.length; i++) {
                            datas[i] = ja.getString(i);
                        }
                        v = datas;
                    }
                    mConstants.put(k, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mConstants.containsKey("IS_DEBUG")) {
                try {
                    // Only a Boolean value works here; a string such as "true" throws on the cast,
                    // which is caught and leaves isDebug unchanged.
                    isDebug = (boolean) mConstants.get("IS_DEBUG");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the first listed name that exists as a regular file in the app's files directory, or
     * null when there is none.
     */
    private static File getConfigFile(Context context) {
        try {
            String[] searchList = new String[]{
                    "com.tormevex.app.client.conf.txt"
            };
            for (String s: searchList){
                File file = new File(context.getFilesDir(), s);
                if (file.exists() && file.isFile()) {
                    return file;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
