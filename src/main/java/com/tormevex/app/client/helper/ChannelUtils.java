/*
 * Resolves this app's channel string, normally "mcId=...;scId=...", and related install data.
 * getChannelInfo reads it from the installed APK, through ChannelReader or the name of a META-INF
 * entry. It compares an optional third sign field with getChannelInfoSign to set the shared
 * isApkChannelModify flag. When the APK gives no ids, or an official pair, it falls back to H5
 * channel JSON, looked up in shared preferences, then a file under external storage, then Base64
 * JSON on the clipboard. A clipboard hit is signed and saved to both stores. Separately,
 * writeGameChannelToFile stamps ids into another APK or a fallback file, and getDeviceId keeps a
 * persisted device id in the same directory.
 */
package com.tormevex.app.client.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.tormevex.app.client.modules.AndroidUtilsModule;
import com.tormevex.app.client.utils.FileUtils;
import com.tormevex.app.client.utils.LogUtils;
import com.tormevex.app.client.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 渠道管理器
 */


public class ChannelUtils {

    public static final String TAG = ChannelUtils.class.getSimpleName();

    /**
     * Preference key for the cached H5 JSON; written by saveH5ChannelInfo and read first by
     * getH5ChannelInfo.
     */
    private static final String KEY_H5_CHANNEL_INFO = "KEY_H5_CHANNEL_INFO";

    /**
     * Stays false until getChannelInfo parses a non-empty APK channel; read through
     * getApkChannelModifyFlag.
     */
    private static boolean isApkChannelModify = false;


    /**
     * 获取APK包中渠道信息
     *
     * @param apk
     * @return
     */
    private static String getApkChannelInfo(File apk) {
        String channelInfo;
        // A null result means no channel block was found, so the META-INF entry names are scanned
        // instead.
        ChannelInfo info = ChannelReader.get(apk);
        if (info != null) {
            channelInfo = info.getChannel();
        } else {
            channelInfo = getChannelInfoFromMetaInf(apk.getAbsolutePath());
        }
        return channelInfo;
    }

    public static int getApkChannelModifyFlag() {
        return isApkChannelModify ? 1 : 0;
    }

    /**
     * 获取渠道信息，包机渠道为空或为官方渠道时，以匹配当前应用的H5渠道为主
     *
     * @param context
     * @return
     */
    public static String getChannelInfo(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // Channel data is read from the installed APK file itself.
        File apk = new File(sourceDir);
        String channelInfo = getApkChannelInfo(apk);
        Log.d(TAG, "package channel info: " + channelInfo);
        String mcId = null;
        String scId = null;
        String packageSign = null;
        try {
            if (!TextUtils.isEmpty(channelInfo)) {
                // Expected form "mcId=A;scId=B" with an optional ";sign=C". A missing field or one
                // without '=' throws and is caught below, leaving scId null (and mcId null too if
                // the first field failed), which sends control into the H5 fallback.
                String channelInfos[] = channelInfo.split(";");
                mcId = channelInfos[0].split("=")[1];
                scId = channelInfos[1].split("=")[1];
                try{
                    // Two fields set the flag to true; three fields set it only when the sign is
                    // non-empty and differs case-insensitively from the computed one, so an empty
                    // sign counts as unmodified.
                    if (channelInfos.length >= 3) {
                        packageSign = channelInfos[2].split("=")[1];
                        String sign = getChannelInfoSign(mcId, scId);
                        isApkChannelModify = !TextUtils.isEmpty(packageSign) && !sign.equalsIgnoreCase(packageSign);
                    } else {
                        isApkChannelModify = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // channelInfo changes only if the H5 JSON's gameId equals this app's id; JSON lacking
            // gameId, mcId or scId throws JSONException, which is caught, and the APK value is
            // returned unchanged.
            if (TextUtils.isEmpty(mcId) || TextUtils.isEmpty(scId) || isOfficalChannel(mcId, scId)) {
                //为空或者是官方渠道再获取H5渠道信息
                String h5ChannelInfo = getH5ChannelInfo(context);
                LogUtils.d(TAG, "H5 market:" + h5ChannelInfo);

                if (!TextUtils.isEmpty(h5ChannelInfo)) {
                    JSONObject jsonObject = new JSONObject(h5ChannelInfo);
                    String appId = AndroidUtilsModule.getAppId(context);
                    String gameId = jsonObject.getString("gameId");
                    if (!TextUtils.isEmpty(gameId) && gameId.equals(appId)) {
                        mcId = jsonObject.getString("mcId");
                        scId = jsonObject.getString("scId");
                        // Rebuilt with only the two ids, so any sign field from the APK is
                        // dropped.
                        channelInfo = "mcId=" + mcId + ";scId=" + scId;
                        LogUtils.d(TAG, "H5 channelInfo:" + channelInfo);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelInfo;
    }


    /**
     * 判断是否是官方渠道
     *
     * @param mcId
     * @param scId
     * @return
     */
    private static boolean isOfficalChannel(String mcId, String scId) {
        boolean isOfficalChannel = false;
        // Either id alone is enough and case is ignored; a null id simply fails its comparison.
        if ("M0_S0".equalsIgnoreCase(scId) || "M2930".equalsIgnoreCase(mcId)) {
            isOfficalChannel = true;
        }
        LogUtils.i(TAG, "isOfficalChannel:" + isOfficalChannel);
        return isOfficalChannel;
    }

    /**
     * Returns what follows "META-INF/" in the first entry name starting with "META-INF/mcId", for
     * example "META-INF/mcId=1;scId=2" gives "mcId=1;scId=2". No match or an unreadable zip leaves
     * channel empty, which splits into one part and returns "".
     */
    private static String getChannelInfoFromMetaInf(String apk) {
        String channel = "";
        ZipFile zipfile = null;
        try {


            zipfile = new ZipFile(apk);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/mcId")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String[] split = channel.split("/");
        if (split != null && split.length >= 2) {
            channel = channel.substring(split[0].length() + 1);
        } else {
            channel = "";
        }
        return channel;
    }

    /**
     * 获取H5的渠道信息
     *
     * @param context
     * @return
     */
    private static String getH5ChannelInfo(Context context) {
        // Sources are tried in order: preferences, then the file, then the clipboard, and the
        // first non-empty one wins. An exception returns whatever was found so far, possibly null.
        String h5ChannelInfo = null;
        try {

            String appId = AndroidUtilsModule.getAppId(context);
            //本地sharedpreference
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            h5ChannelInfo = sp.getString(KEY_H5_CHANNEL_INFO, null);
            if (TextUtils.isEmpty(h5ChannelInfo)) {
                //本地文件
                File channelInfo = new File(getSDKPlatformChannelInfoDir(), ".h5.channel." + appId);
                if(channelInfo.exists())
                    h5ChannelInfo = FileUtils.readFile(channelInfo, "utf-8");
                if (TextUtils.isEmpty(h5ChannelInfo)) {
                    //剪切板
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager.hasPrimaryClip()) {
                        // The clip must be Base64 (no line wrapping) of JSON with gameId, mcId and
                        // scId. Non-Base64 text, non-JSON text, or a clip item without text
                        // throws, and the exception is caught above.
                        String text = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                        LogUtils.d(TAG, "粘贴板 text:" + text);
                        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
                        String decodeStr = new String(bytes);
                        LogUtils.d(TAG, "decode后:" + decodeStr);
                        if (!TextUtils.isEmpty(decodeStr)) {
                            JSONObject jsonObject = new JSONObject(decodeStr);
                            String gameId = jsonObject.getString("gameId");
                            String mcId = jsonObject.getString("mcId");
                            String scId = jsonObject.getString("scId");
                            LogUtils.d(TAG, "H5渠道信息 gameId:" + gameId);
                            LogUtils.d(TAG, "H5渠道信息 mcId:" + mcId);
                            LogUtils.d(TAG, "H5渠道信息 scId:" + scId);
                            // Accepted only for this app's gameId with both ids present; it is
                            // then signed, tagged with resVersion 2, saved, and the clipboard is
                            // emptied so it is not read again.
                            if (!TextUtils.isEmpty(gameId) && gameId.equals(appId) && !TextUtils.isEmpty(mcId) && !TextUtils.isEmpty(scId)) {
                                String sign = getChannelInfoSign(mcId, scId);
                                jsonObject.put("sign", sign);
                                jsonObject.put("resVersion", 2);
                                h5ChannelInfo = jsonObject.toString();
                                saveH5ChannelInfo(context, h5ChannelInfo);
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));//清除剪切板
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return h5ChannelInfo;
    }

    /**
     * 尝试写入游戏包机渠道号
     *
     * @param apkPath
     * @param mcId
     * @param scId
     * @param gameId
     */
    public static void writeGameChannelToFile(String apkPath, String mcId, String scId, String gameId) {
        try {
            LogUtils.i(TAG, "写入游戏包渠道号 gameId:" + gameId + "  mcId:" + mcId + " scId:" + scId);
            // Official pairs are never written.
            if (isOfficalChannel(mcId, scId)) {
                //官方渠道无需写入
                return;
            }
            File fileApk = new File(apkPath);
            String apkChannelInfo = getApkChannelInfo(fileApk);
            LogUtils.i(TAG, "读取游戏包渠道结果:" + apkChannelInfo);
            // Ids are written only into an APK that has no channel yet, so an existing channel is
            // never replaced.
            if (TextUtils.isEmpty(apkChannelInfo)) {
                //包机没有渠道信息
                boolean isSuccess = IdWritesUtilsVVAndroid.writeIdInfoToApk(fileApk, mcId, scId);
                LogUtils.i(TAG, "写入游戏包渠道号结果:" + isSuccess);
                if (!isSuccess) {
                    //apk写入失败，写入游戏H5 渠道信息到文件
                    File h5ChannelInfoFile = getGameH5ChannelInfoFile(gameId);
                    // An existing file is kept as it is, so the first ids written for a game id
                    // win.
                    if (!h5ChannelInfoFile.exists()) {
                        h5ChannelInfoFile.createNewFile();
                        // Unlike the clipboard path, this JSON carries no sign or resVersion.
                        String h5ChannelInfo = (new JSONObject().put("mcId", mcId).put("scId", scId).put("gameId", gameId)).toString();
                        FileUtils.writeFileUTF8(h5ChannelInfoFile, h5ChannelInfo, false);
                        LogUtils.i(TAG, "没有H5渠道信息,将信息写入");
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存H5渠道信息
     *
     * @param context
     * @param h5ChannelInfo
     */
    private static void saveH5ChannelInfo(Context context, String h5ChannelInfo) {
        // Null or empty input is ignored.
        if (TextUtils.isEmpty(h5ChannelInfo)) {
            return;
        }
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() saves the preferences asynchronously; the file below is created only when
            // missing, so an older file keeps its content even after the preferences change.
            sp.edit().putString(KEY_H5_CHANNEL_INFO, h5ChannelInfo).apply();
            String appId = AndroidUtilsModule.getAppId(context);
            File channelInfo = new File(getSDKPlatformChannelInfoDir(), ".h5.channel." + appId);
            if (!channelInfo.exists()) {
                //创建.h5.channel + appId文件并保存渠道信息
                channelInfo.createNewFile();
                FileUtils.writeFileUTF8(channelInfo, h5ChannelInfo, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取SDK信息目录
     *
     * @return
     */
    private static File getSDKPlatformChannelInfoDir() {
        // Created on demand inside the common directory on each call.
        File channelInfoDir = new File(getSDKPlatformCommonDir(), ".sqsdkinfo");
        if (!channelInfoDir.exists()) {
            channelInfoDir.mkdirs();
        }
        return channelInfoDir;
    }

    /**
     * 获取H5游戏包渠道信息文件
     *
     * @param gameId
     * @return
     */
    private static File getGameH5ChannelInfoFile(String gameId) {
        return new File(getSDKPlatformChannelInfoDir(), ".h5.channel." + gameId);
    }

    /**
     * 获取SDK平台通用目录
     *
     * @return
     */
    private static File getSDKPlatformCommonDir() {
        // Each call rebuilds the path under the external storage root and creates the folder if it
        // is absent.
        String path = Environment.getExternalStorageDirectory() + File.separator + "vv";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取设备ID
     * 优先使用上次保存的，如果没有或长度不一致就取实时的并保存到文件
     *
     * @return
     */
    public static String getDeviceId() {
        // The stored ".vv.device" value is kept unless it is empty or its length differs from the
        // computed id. UUID strings are always 36 characters, so a stored 36-character id is kept
        // even if it no longer matches the computed one.
        String realDeviceId = null;
        try {
            File deviceInfo = new File(getSDKPlatformChannelInfoDir(), ".vv.device");
            if (deviceInfo.exists()) {
                realDeviceId = FileUtils.readFile(deviceInfo, "utf-8");
                LogUtils.i(TAG, "持久化deviceId:" + realDeviceId);
            }
            String tempDeviceID = getUniquePsuedoID();
            LogUtils.i(TAG, "非持久化deviceId:" + tempDeviceID);
            if (TextUtils.isEmpty(realDeviceId)) {
                if (deviceInfo.exists() || deviceInfo.createNewFile()) {
                    FileUtils.writeFileUTF8(deviceInfo, tempDeviceID, false);
                }
                realDeviceId = tempDeviceID;
            } else {
                if (tempDeviceID.length() != realDeviceId.length()) {
                    FileUtils.writeFileUTF8(deviceInfo, tempDeviceID, false);
                    realDeviceId = tempDeviceID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the computed id is returned without being saved.
            realDeviceId = getUniquePsuedoID();
        }
        return realDeviceId;
    }

    /**
     * 12个计算 获得机器唯一编码
     *
     * @return
     */
    private static String getUniquePsuedoID() {
        // "35" followed by twelve digits, each a Build field's length mod 10; for example a BRAND
        // of "google" (6 characters) adds 6, giving a 14-character string.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String serial = null;
        String m_szLongID = null;
        try {
            // Build.SERIAL is read by reflection; if that throws, including on a null value, the
            // literal "serial" is hashed instead.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            LogUtils.i(TAG, "serial:" + serial);
            // The two int hash codes are widened, with their sign, into the UUID's high and low
            // 64-bit halves, so the same device fields always give the same 36-character id.
            m_szLongID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        } catch (Exception e) {
            serial = "serial";
            m_szLongID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();


        }
        return m_szLongID;


    }

    /**
     * 渠道信息签名
     * @param mcId
     * @param scId
     * @return
     */
    public static String getChannelInfoSign(String mcId, String scId) {
        // Hashes the "mcId=...;scId=..." text, appends fixed text, hashes that, then hashes again
        // with fixed text before it and between it and the channel text. The same ids always give
        // the same sign, which getChannelInfo compares without regard to case.
        String mcscId = "mcId=" + mcId + ";scId=" + scId;
        String sign = MD5Util.md5(mcscId) + "<SIGN_SALT_1>";
        sign = MD5Util.md5("<SIGN_SALT_2>" + MD5Util.md5(sign) + "<SIGN_SALT_3>" + mcscId);
        return sign;

    }


}
