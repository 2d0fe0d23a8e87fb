/*
 * Exposes to React Native JavaScript a shared list of saved accounts, kept as a DES-encrypted JSON
 * array in a file under external storage. getAccontInfos reads and decrypts the file, creating it
 * empty when absent, and writeAccontInfos merges one account into the list and rewrites it
 * encrypted. Both resolve their promise with false on any failure instead of rejecting it. Writing
 * only proceeds once the file exists, so a read is expected before the first write.
 */
package com.tormevex.app.client.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.tormevex.app.client.utils.DESUtils;
import com.tormevex.app.client.utils.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏工具module
 * 实现了游戏对外基础服务的原生调用
 */
public class GameUtilModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ReactNativeJS";


    private ReactApplicationContext reactContext;

    public GameUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "GameUtilModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        // These keys match the field names writeAccontInfos stores in each array entry, so
        // JavaScript can read entries without hard-coding them.
        final Map<String, Object> constants = MapBuilder.newHashMap();
        constants.put("ACCOUNT_KEY","account");
        constants.put("AVATAR_KEY","avatar");
        return constants;
    }

    /**
     * 读取系统保存的账号信息
     * @param promise 解密后的账号JSON,失败时为false
     */
    @ReactMethod
    public void getAccontInfos(Promise promise) {
        // Resolves with the decrypted JSON text, or with false when the file is empty, cannot be
        // created or read, or decryption throws. The path must stay identical to the one in
        // writeAccontInfos.
        String contentPath = "vv/common.info.vv";
        String filePath = Environment.getExternalStorageDirectory() + "/" + contentPath;
        File fileAccountInfo = new File(filePath);
        String accountJson = null;

        try {
            if (!fileAccountInfo.exists()) {
                fileAccountInfo.createNewFile();
            }

            String tmp = FileUtils.readFileUTF8(fileAccountInfo);
            if (!TextUtils.isEmpty(tmp)) {
                accountJson = new DESUtils().decrypt(tmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(false);
            return;
        }

        if(null==accountJson) {
            promise.resolve(false);
        }else{
            promise.resolve(accountJson);
        }

    }

    /**
     * 写入账号信息
     */
    @ReactMethod
    public void writeAccontInfos(String account,String avatar, Promise promise) {
        String contentPath = "vv/common.info.vv";
        String filePath = Environment.getExternalStorageDirectory() + "/" + contentPath;
        File fileAccountInfo = new File(filePath);

        // A missing file resolves false without being created here; getAccontInfos is the call
        // that creates it.
        if (!fileAccountInfo.exists()) {
            promise.resolve(false);
        }else {
            try {
                String oldAccountJson = FileUtils.readFileUTF8(fileAccountInfo);

                // An empty file is treated as an empty list, so the first write produces a
                // one-entry array.
                if (TextUtils.isEmpty(oldAccountJson)) {
                    oldAccountJson = "[]";
                } else {
                    oldAccountJson = new DESUtils().decrypt(oldAccountJson);
                }

                JSONArray jsonArray = new JSONArray(oldAccountJson);
                LinkedList<JSONObject> listResult = new LinkedList<JSONObject>();
                // Drops entries with no account and any entry for the same account, then appends
                // the new one. Each account therefore appears once, with the most recently written
                // last; for example [a, b] written with a becomes [b, a].
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (!TextUtils.isEmpty(jsonObject.optString("account")) && !jsonObject.getString("account").equals(account)) {
                        listResult.addLast(jsonObject);
                    }
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", account);
                jsonObject.put("avatar", avatar);

                listResult.addLast(jsonObject);

                JSONArray newJsonArray = new JSONArray();
                for (int i = 0; i < listResult.size(); i++) {
                    newJsonArray.put(i, listResult.get(i));
                }
                String newAccountJson = newJsonArray.toString();
                // The rebuilt list is encrypted with DESUtils, the same format getAccontInfos
                // decrypts.
                FileUtils.writeFileUTF8(fileAccountInfo, new DESUtils().encrypt(newAccountJson), false);
            } catch (Exception e) {
                e.printStackTrace();
                promise.resolve(false);
                return;
            }

            promise.resolve(true);
        }
    }

}
