/*
 * Gives React Native a method that applies a binary patch to a working copy of the JS bundle in
 * the app's files directory and resolves with the native patch result code.
 */
package com.tormevex.app.client.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.tormevex.app.client.utils.FileUtils;

import java.io.File;
import java.util.Map;

public class PatchModule extends ReactContextBaseJavaModule {

    public PatchModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return "PatchModule";
    }


    @Override
    public Map<String, Object> getConstants() {
        return MapBuilder.newHashMap();
    }

    /**
     * 用补丁文件更新临时 jsbundle，结果码返回给RN
     *
     * @param oldFilePath
     * @param newFilePath
     * @param patchFilePath
     * @param promise
     */
    @ReactMethod
    public void patch(String oldFilePath, String newFilePath, String patchFilePath,Promise promise) {
        // The working copy temp_main.jsbundle is copied from main.jsbundle on the first call and
        // reused after that, so successive patches build on one another while the temp file
        // exists.
        File filesDir = getReactApplicationContext().getFilesDir();
        final File patchMainFile = new File(filesDir,"temp_main.jsbundle");
        if (!patchMainFile.exists()) {
            File mainFile = new File(filesDir ,"main.jsbundle");
            try {
                FileUtils.copyFile(mainFile, patchMainFile);
            } catch (Exception e) {
                e.printStackTrace();
                // A result of -1 means the working copy could not be created, and no patch is
                // attempted.
                promise.resolve(-1);
                return;
            }
        }

        // The same file is passed as both input and output, so the bundle is patched in place, and
        // the native return code reaches JS unchanged.
        int ret = PatchUtils.patch(patchMainFile.getAbsolutePath(), patchMainFile.getAbsolutePath(), patchFilePath);
        promise.resolve(ret);
    }
}
