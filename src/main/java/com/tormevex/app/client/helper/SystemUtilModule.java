/*
 * Exposes device and package helpers to JavaScript as a React Native module. It checks whether
 * apps are installed and launches them, saves an app's icon, opens the system installer for APK
 * files after writing channel data into them, decodes QR codes from image files, clears app
 * storage and hashes files. Most bridge methods answer through a Promise and report failure by
 * resolving false or null rather than rejecting. startUpApp and startUpGame call
 * writeStartUpParams before starting the target, and getAppInfo chains getPackageInfo,
 * getIconFromPackageName, drawableToBitmap and saveBitmap. setWritingApk is the one piece of
 * mutable state, shared by calls to installApp.
 */
package com.tormevex.app.client.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.lwansbrough.RCTCamera.RCTCameraView;
import com.tormevex.app.client.MainApplication;
import com.tormevex.app.client.service.SQServiceHelper;
import com.tormevex.app.client.utils.DESUtils;
import com.tormevex.app.client.utils.FileUtils;
import com.tormevex.app.client.utils.LogUtils;
import com.tormevex.app.client.utils.MD5Util;
import com.tormevex.app.client.utils.PermissionSettingUtil;
import com.tormevex.app.client.utils.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SystemUtilModule extends ReactContextBaseJavaModule {

    /**
     * installApp adds a path here while it works and removes it at the end; a call for a path
     * already present returns at once without settling its promise. It is a plain HashSet with no
     * synchronization.
     */
    private Set<String> setWritingApk = new HashSet<String>();  //放的是正在写渠道号的安装包

    /**
     * Same object the base class returns from getReactApplicationContext(); it is used for
     * createPackageContext, startActivity and getExternalFilesDir.
     */
    private ReactApplicationContext reactContext;

    public SystemUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds the module in NativeModules under this exact string, so renaming it
        // breaks every caller.
        return "SystemUtilModule";
    }

    /**
     * 返回一些常量（静态变量）
     * @return
     */
    @Override
    public Map<String, Object> getConstants() {
        // React Native reads these constants when it exposes the module, so the value reflects the
        // locale at that moment. For example, Chinese in China gives "zh-CN", and a locale with no
        // country gives "en-" with a trailing dash.
        final Map<String, Object> constants = MapBuilder.newHashMap();
        constants.put("SYSTEM_LANGUAGE", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        return constants;
    }

    /**
     * 判断应用是否安装
     * @param packageName
     * @param promise
     */
    @ReactMethod
    public void isAppInstalled(String packageName, Promise promise){
        // getApplicationInfo throws NameNotFoundException for an unknown package; the catch turns
        // that, or any other exception, into false.
        PackageManager packageManager = getReactApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            promise.resolve(info != null);
        }catch (Exception e){
            promise.resolve(false);
        }
    }


    @ReactMethod
    public void getAppInfo(String packageName, Promise promise){
        // The list is empty when the package is missing or is a system app, and the promise then
        // resolves false. Otherwise the icon is written as "<label>.png" and the label is the
        // result.
        List<AppInfo> apps = getPackageInfo(packageName);
        if(apps.size() == 0)
        {
            promise.resolve(false);
        }else
        {
            Bitmap img = drawableToBitmap(apps.get(0).appIcon);
            saveBitmap(img, apps.get(0).appName+".png", Bitmap.CompressFormat.PNG);

            promise.resolve(apps.get(0).appName);
        }


    }

    /**
     * Returns a list holding zero or one entry. Any failure to read the package is swallowed and
     * gives an empty list, and apps with FLAG_SYSTEM set are left out.
     */
    public List<AppInfo> getPackageInfo(String packageName){
        List<AppInfo> apps = new ArrayList<>();
        try {
            PackageInfo packageinfo = getReactApplicationContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            AppInfo tmpInfo =new AppInfo();

            tmpInfo.appName = packageinfo.applicationInfo.loadLabel(getReactApplicationContext().getPackageManager()).toString();
            tmpInfo.packageName = packageinfo.packageName;
            tmpInfo.versionName = packageinfo.versionName;
            tmpInfo.versionCode = packageinfo.versionCode;
            // Byte length of the installed base APK. File.length gives 0 when the file can't be
            // read.
            tmpInfo.size = (int) new File(packageinfo.applicationInfo.publicSourceDir).length();
            tmpInfo.appIcon = getIconFromPackageName(packageName);

            if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(tmpInfo);
            }
        }catch (Exception e){
        }
        return apps;
    }



    /**
     * Tries the highest densities first and returns the first icon found. If none is found, it
     * falls back to the default-density icon. It returns null only when the package can't be found
     * in the fallback step.
     */
    public Drawable getIconFromPackageName(String packegeName){
        Drawable icon = null;
        PackageManager pm = reactContext.getPackageManager();
        // getDrawableForDensity needs API 15, so older devices go straight to the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // 获取包信息
            try {
                PackageInfo info = pm.getPackageInfo(packegeName, 0);
                // 获取到apk的资源管理器
                Context otherAppCtx = reactContext.createPackageContext(packegeName, Context.CONTEXT_IGNORE_SECURITY);
                // Order decides the result: the first density that yields a drawable wins, so the
                // sharpest available icon is used.
                int displayMetrics[] = { DisplayMetrics.DENSITY_XXXHIGH, DisplayMetrics.DENSITY_XXHIGH,
                        DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV };
                for (int displayMetric : displayMetrics) {
                    try {
                        // A NotFoundException for one density only moves on to the next. Any other
                        // exception, such as a missing package, ends the whole loop and goes to
                        // the fallback below.
                        icon = otherAppCtx.getResources().getDrawableForDensity(info.applicationInfo.icon, displayMetric);
                    } catch (Resources.NotFoundException e) {
                        continue;
                    }
                    if (icon != null) {
                        return icon;
                    }
                }
            } catch (Exception e) {
            }

        }

        // 未取到高密度图标时使用默认图标
        ApplicationInfo applicationInfo;
        try {
            // Default icon when no density-specific one was found or the API level is too low.
            applicationInfo = pm.getApplicationInfo(packegeName, 0);
            icon = applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            icon = null;
        }

        return icon;
    }

    /**
     * Returns null for null input. A BitmapDrawable hands back its own backing bitmap, not a copy.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if(drawable == null)
            return null;

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Adaptive, layered and vector icons are drawn into a bitmap of their own size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable draws into empty bounds and the bitmap
        // stays blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes to <external storage>/vv/GameIcons/<fileName>, overwriting any file of the same name.
     * mkdir creates only the last directory level. The quality argument of 100 has no effect for
     * PNG, which is lossless.
     */
    public void saveBitmap(Bitmap bitmap, String fileName, Bitmap.CompressFormat fmt) {
        String appName = "vv";
        String iconDir = "GameIcons";
        String filePath = appName + "/" + iconDir;
        String targetFilePath = Environment.getExternalStorageDirectory() + "/" + filePath;
        File iconFileDir = new File(targetFilePath);
        if(!iconFileDir.exists()) {
            iconFileDir.mkdir();
        }
        File iconFile = new File(iconFileDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(iconFile);
            bitmap.compress(fmt, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动游戏前写入参数
     * @param packageName
     * @param extInfo
     * @return
     */
    private boolean writeStartUpParams(String packageName, String extInfo){
        // A null or empty extInfo writes nothing and counts as success. Otherwise the
        // DES-encrypted text goes to <external files dir>/<this app's package>/<target
        // package>.info, and any exception gives false.
        boolean bOK = true;

        if(extInfo != null && extInfo.length() > 0)
        {
            try {
                File parentFolder =  new File( reactContext.getExternalFilesDir(null) , reactContext.getApplicationInfo().packageName);
                if(parentFolder.exists() == false)
                {
                    parentFolder.mkdirs();
                }

                File file = new File(parentFolder, packageName+".info");
                if(file.exists())
                {
                    // The old file is removed so the new file holds only the latest encrypted
                    // parameters.
                    file.delete();
                }

                FileWriter fw= new FileWriter(file);
                String encrypted = new DESUtils().encrypt(extInfo);

                fw.write(encrypted);
                fw.close();
            }catch (Exception e)
            {
                bOK = false;
            }
        }

        return bOK;
    }

    /**
     * 通过startActivity启动游戏
     * @param packageinfo
     * @param bundle
     * @return
     */
    private boolean startAppByStartActivity(PackageInfo packageinfo, Bundle bundle){
        // Finds the launcher activities of the package and starts the first one with the given
        // extras. Exceptions from startActivity are not caught here and reach the caller.
        if(packageinfo == null)
        {
            return false;
        }

        boolean bOK = false;
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        List<ResolveInfo> resolveinfoList = getReactApplicationContext().getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // A package with no launcher activity gives an empty list, and the method returns false.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            //LAUNCH
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK is needed because the start comes from the application context, not from an
            // Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            if(bundle != null)
            {
                launchIntent.putExtras(bundle);
            }
            ComponentName cn = new ComponentName(packName, className);
            launchIntent.setComponent(cn);

            getReactApplicationContext().startActivity(launchIntent);

            return true;
        }

        return bOK;
    }

    /**
     * 通过startService启动游戏
     * @param packageName
     * @param bundle
     * @return
     */
    private boolean startAppByStartService(String packageName, Bundle bundle){
        // Targets a fixed service class inside the game package. startService returns normally
        // even when no such service exists, so true means the request was sent. Exceptions such as
        // a refused background start give false.
        boolean bOK = false;

        try{
            Intent intent = new Intent();
            if(bundle != null)
            {
                intent.putExtras(bundle);
            }

            ComponentName componentName = new ComponentName(packageName, "com.miaole.vvsdk.service.RemoteService");
            intent.setComponent(componentName);
            getReactApplicationContext().startService(intent);

            bOK = true;
        }catch (Exception e){
        }
        return bOK;
    }

    /**
     * 启动游戏
     * @param packageName
     * @param extInfo
     * @param promise
     */
    @ReactMethod
    public void startUpApp(String packageName, String extInfo, Promise promise){
        //1.check if is installed package
        PackageInfo packageinfo = null;
        try {
            // getPackageInfo throws for a package that is not installed; the empty catch leaves
            // packageinfo null, which the next check turns into false.
            packageinfo = getReactApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageinfo == null) {
            promise.resolve(false);
        } else {
            //2.write start params
            if(writeStartUpParams(packageName, extInfo) == false)
            {
                promise.resolve(false);
            }else
            {
                if(startAppByStartActivity(packageinfo, null) == false)
                {
                    promise.resolve(false);
                }else
                {
                    promise.resolve(true);
                }
            }
        }
    }

    /**
     * 将JavaArray转为Bundle
     * @param readableArray
     * @return
     */
    private static Bundle readableArrayToBundle(ReadableArray readableArray){
        // Keys are the element indexes as strings. For example, ["a", 2, 2.5] becomes {"0":"a",
        // "1":2 as int, "2":2.5 as double}. Null input and an empty array both give null, and null
        // elements are skipped because ReadableType.Null has no branch.
        Bundle bundle = null;
        if(readableArray == null){
            return bundle;
        }
        final int raSize = readableArray.size();
        if(raSize <= 0){
            return bundle;
        }
        bundle = new Bundle();
        String key;
        for(int i=0; i<raSize; ++i){
            key = String.valueOf(i);
            final ReadableType type = readableArray.getType(i);
            if(ReadableType.String.equals(type)){
                bundle.putString(key,readableArray.getString(i));

            }else if(ReadableType.Boolean.equals(type)){
                bundle.putBoolean(key,readableArray.getBoolean(i));

            }else if(ReadableType.Number.equals(type)){
                // JavaScript numbers arrive as doubles. If truncating to int loses nothing, the
                // int is stored, so 3.0 becomes int 3 while 3.7 becomes double 3.7. A value
                // outside int range does not equal its int form and is stored as a double.
                final double dv = readableArray.getDouble(i);
                final int iv = readableArray.getInt(i);
                if((dv - iv) == 0){
                    bundle.putInt(key,iv);
                }else{
                    bundle.putDouble(key,dv);
                }
            }else if(ReadableType.Map.equals(type)){
                // Nested maps and arrays become nested Bundles under the same key; a null
                // conversion result is simply not stored.
                final Bundle bmap = readableMapToBundle(readableArray.getMap(i));
                if(bmap != null){
                    bundle.putBundle(key, bmap);
                }
            }else if(ReadableType.Array.equals(type)){
                final Bundle bmap = readableArrayToBundle(readableArray.getArray(i));
                if(bmap != null){
                    bundle.putBundle(key, bmap);
                }
            }
        }
        return bundle;
    }

    /**
     * 将JavaJson转为Bundle
     * @param map
     * @return
     */
    private static Bundle readableMapToBundle(ReadableMap map){
        // Same conversion rules as readableArrayToBundle, but original keys are kept. An empty map
        // gives an empty Bundle rather than null.
        Bundle bundle = null;
        if(map == null){
            return bundle;
        }
        final ReadableMapKeySetIterator it = map.keySetIterator();
        if(it == null){
            return bundle;
        }
        bundle = new Bundle();
        String key;
        while(it.hasNextKey()){
            key = it.nextKey();
            final ReadableType type = map.getType(key);
            // Keys whose type can't be read are skipped instead of failing the whole conversion.
            if(type == null){
                continue;
            }

            if(ReadableType.String.equals(type)){
                bundle.putString(key,map.getString(key));
            }else if(ReadableType.Boolean.equals(type)){
                bundle.putBoolean(key,map.getBoolean(key));
            }else if(ReadableType.Number.equals(type)){
                final double dv = map.getDouble(key);
                final int iv = map.getInt(key);
                if((dv - iv) == 0){
                    bundle.putInt(key,iv);
                }else{
                    bundle.putDouble(key,dv);
                }
            }else if(ReadableType.Map.equals(type)){
                final Bundle bmap = readableMapToBundle(map.getMap(key));
                if(bmap != null){
                    bundle.putBundle(key, bmap);
                }
            }else if(ReadableType.Array.equals(type)){
                final Bundle bmap = readableArrayToBundle(map.getArray(key));
                if(bmap != null){
                    bundle.putBundle(key, bmap);
                }
            }
        }
        return bundle;
    }

    /**
     * 启动游戏
     * @param packageName
     * @param extInfo
     * @param promise
     */
    @ReactMethod
    public void startUpGame(String packageName, ReadableMap extInfo, String strExtInfo, Promise promise){
        //1.check if is installed package
        PackageInfo packageinfo = null;
        try {
            packageinfo = getReactApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageinfo == null) {
            promise.resolve(false);
        } else {
            //2.write start params
            Bundle bundle = null;
            if(extInfo != null)
            {
                try {
                    // Conversion errors resolve false and return at once, so no file is written
                    // and nothing is launched.
                    bundle = readableMapToBundle(extInfo);
                }catch (Exception e)
                {
                    promise.resolve(false);
                    return;
                }
            }

            if(writeStartUpParams(packageName, strExtInfo) == false)
            {
                promise.resolve(false);
            }else
            {
                if(startAppByStartActivity(packageinfo, bundle) == false)
                {
                    promise.resolve(false);
                }else
                {
                    if(startAppByStartService(packageName, bundle) == false)
                    {
                        promise.resolve(false);
                    }else
                    {
                        promise.resolve(true);
                    }
                }
            }
        }
    }

    /**
     * 获取二维码内容
     * @param imagePath
     * @param promise
     */
    @ReactMethod
    public void getQRCodeContent(String imagePath, Promise promise){
        // Decodes once with HybridBinarizer and no hints. On any failure it retries with
        // GlobalHistogramBinarizer plus hints limited to QR codes and UTF-8. A success resolves a
        // one-element string array.
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        RGBLuminanceSource source = null;
        try {
            List<BarcodeFormat> allFormats = new ArrayList<>();
            allFormats.add(BarcodeFormat.QR_CODE);
            // ZXing checks only that the TRY_HARDER key is present, so the value stored with it
            // does not matter.
            hints.put(DecodeHintType.TRY_HARDER,BarcodeFormat.QR_CODE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // A bounds-only decode fills outHeight without allocating pixels, so the sample size
            // can be chosen before the real decode.
            BitmapFactory.decodeFile(imagePath, opt);
            opt.inJustDecodeBounds = false;
            //Scale the image down to a height of about 400 pixels
            int heightRatio = opt.outHeight / 400;
            if (heightRatio <= 0) {
                heightRatio = 1;
            }
            opt.inSampleSize = heightRatio;
            // A missing or unreadable file makes decodeFile return null. getWidth then throws
            // while source is still null, which leads to the reject in the catch.
            Bitmap scanBitmap = BitmapFactory.decodeFile(imagePath, opt);
            //Bitmap to picture to identify
            int width = scanBitmap.getWidth();
            int height = scanBitmap.getHeight();
            //Get the array of pixels on this image
            int [] pixels = new int[width * height];
            scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // getPixels gives packed ARGB ints, the format RGBLuminanceSource takes to build grey
            // levels.
            source = new RGBLuminanceSource(width, height, pixels);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            WritableArray array = Arguments.createArray();
            array.pushString(result.getText());
            promise.resolve(array);
        } catch(Exception e) {
            // Retry with a different binarizer and the decode hints
            try {
                if(source != null){
                    Result result = new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)),hints);
                    WritableArray array = Arguments.createArray();
                    array.pushString(result.getText());
                    promise.resolve(array);
                }else{
                    promise.reject("-1","Failed! Image can not be found or data format is not valid!");
                }
            }catch (Throwable throwable){
                promise.reject("-1","Failed! Image can not be found or data format is not valid!");
            }
        }
    }

    /**
     * Static helper for installApp using the application-wide context. It returns true without
     * checking when that context is null, and false when the archive can't be parsed or an
     * exception is thrown.
     */
    private static boolean isApkCanInstall(String apkPath) {
        boolean result = true;
        try {
            if (MainApplication.getContext() != null) {
                PackageManager packageManager = MainApplication.getContext().getPackageManager();
                PackageInfo info = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (info == null) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 安装
     * @param path
     * @param promise
     */
    @ReactMethod
    public void installApp(String path, String packageName, String extInfo, Promise promise){
        // The start parameters are written first and their result is ignored. Channel writing then
        // needs extInfo to be JSON with the string keys gameId, mcId and scId. A null or malformed
        // value throws inside the try, so the installer still opens without channel data.
        writeStartUpParams(packageName, extInfo);
        if(!setWritingApk.contains(path)) {
            String apkPath = null;
            try {
                setWritingApk.add(path);
                LogUtils.i(ChannelUtils.TAG, "installapp filePath:" + path);
                LogUtils.i(ChannelUtils.TAG, "installapp extInfo:" + extInfo);
                if (path.startsWith("file://")) {
                    apkPath = path.replaceFirst("file://", "");
                } else {
                    apkPath = path;
                }
                JSONObject chanelInfo = new JSONObject(extInfo);
                String gameId = chanelInfo.getString("gameId");
                String mcId = chanelInfo.getString("mcId");
                String scId = chanelInfo.getString("scId");
                ChannelUtils.writeGameChannelToFile(apkPath, mcId, scId, gameId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 非Activity的Context启动需要NEW_TASK
                reactContext.startActivity(intent);
                try{
                    // The archive check runs after the installer has been started. A corrupt file
                    // rejects with "-2", while an empty path skips the check and resolves true.
                    if (!TextUtils.isEmpty(apkPath) && !isApkCanInstall(apkPath)) {
                        LogUtils.i(ChannelUtils.TAG, "zip4j写入渠道完成后安装包损坏!!!");
                        promise.reject("-2","安装包损坏!");
                    } else {
                        promise.resolve(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (Exception e) {
                promise.reject("-1",e);
            }
            // Reached after both try blocks, so the path is released whether channel writing or
            // installer launch failed.
            setWritingApk.remove(path);
        }
    }

    /**
     * android可以直接询问apk是否可被安装
     * @param apkFilePath
     * @param promise
     */
    @ReactMethod
    public void isApkCanInstall(String apkFilePath, Promise promise){
        // Same test as the static helper but through the React context. getPackageArchiveInfo
        // returns null when the file is not a parsable APK.
        try {
            PackageInfo packingInfo = getReactApplicationContext().getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (packingInfo == null) {
                promise.resolve(false);
            } else {
                promise.resolve(true);
            }
        }catch (Exception e){
            promise.resolve(false);
        }
    }

    /**
     * 开启心跳Service
     */
    @ReactMethod
    public void startHeartBeatService() {
        // Starts the heartbeat through SQServiceHelper. There is no promise, so JavaScript gets no
        // result.
        SQServiceHelper.onStart();
    }

    /**
     * 关闭心跳Service
     */
    @ReactMethod
    public void stopHeartBeatService() {
        // Stops the heartbeat through SQServiceHelper; again there is no promise and no result.
        SQServiceHelper.onStop();
    }


    @ReactMethod
    public void callHomeKey(Promise promise){
        try{
            // There is no current Activity when the React host is not attached, and the promise
            // then resolves false.
            Activity activity = getCurrentActivity();
            if(activity == null){
                promise.resolve(false);
            }else{
                // A MAIN intent with CATEGORY_HOME brings the launcher to the front, the same
                // effect as pressing the home key.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intent);
                promise.resolve(true);
            }
        }catch (Exception e){
            e.printStackTrace();
            promise.resolve(false);
        }
    }

    /**
     * 清理app缓存文件
     * @param promise
     */
    @ReactMethod
    public void clearFiles(Promise promise){
        // Each clear call stands left of the &&, so all three run even after an earlier failure.
        // For example, if clearFilesFolder gives false, clearCacheFiles() && false still runs
        // clearCacheFiles and the result stays false.
        boolean bOK = clearFilesFolder();
        bOK = (clearCacheFiles() && bOK);
        bOK = (clearExternalFiles() && bOK);
        promise.resolve(bOK);
    }

    /**
     * Deletes every top-level entry in the internal files dir except the listed names
     * (main.jsbundle, the drawable-* folders, bigVersion, version, instant-run). Only top-level
     * names are compared, so entries inside kept folders stay.
     */
    private boolean clearFilesFolder(){
        try {

            boolean bOK = true;
            File filesFolder =  getReactApplicationContext().getFilesDir();
            if(filesFolder != null && filesFolder.isDirectory()){
                File[] files =  filesFolder.listFiles();
                if(files != null)
                {
                    for(File file:files)
                    {
                        String name = file.getName();
                        if(!"main.jsbundle".equals(name) && !"drawable-hdpi".equals(name) &&
                                !"drawable-mdpi".equals(name) && !"drawable-xhdpi".equals(name) &&
                                !"drawable-xxhdpi".equals(name) && !"drawable-xxxhdpi".equals(name)&&
                                !"bigVersion".equals(name) &&  !"version".equals(name) &&!"instant-run".equals(name))
                        {
                            boolean deleted = FileUtils.deleteFile(file);
                            if(deleted == false)
                            {
                                bOK = false;
                            }
                        }
                    }
                }
            }

            return bOK;
        }catch (Exception e){
            // Any exception while listing or deleting makes the result false.
            e.printStackTrace();
            try {
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Unlike clearFilesFolder, this keeps nothing: every top-level entry of the cache dir is
     * passed to FileUtils.deleteFile.
     */
    private boolean clearCacheFiles(){
        try {

            boolean bOK = true;
            File cacheFolder = getReactApplicationContext().getCacheDir();
            if(cacheFolder != null && cacheFolder.isDirectory()){
                File[] files =  cacheFolder.listFiles();
                if(files != null)
                {
                    for(File file:files)
                    {
                        boolean deleted = FileUtils.deleteFile(file);
                        if(deleted == false)
                        {
                            bOK = false;
                        }
                    }
                }
            }

            return bOK;
        }catch (Exception e){
            e.printStackTrace();
            try {
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Empties the external files dir, including the folder where writeStartUpParams keeps .info
     * files, so pending start parameters are removed too. When external storage is unavailable the
     * dir is null and the result is true.
     */
    private boolean clearExternalFiles(){
        try {

            boolean bOK = true;
            File cacheFolder = getReactApplicationContext().getExternalFilesDir(null);
            if(cacheFolder != null && cacheFolder.isDirectory()){
                File[] files =  cacheFolder.listFiles();
                if(files != null)
                {
                    for(File file:files)
                    {
                        boolean deleted = FileUtils.deleteFile(file);
                        if(deleted == false)
                        {
                            bOK = false;
                        }
                    }
                }
            }

            return bOK;
        }catch (Exception e){
            e.printStackTrace();
            try {
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return false;
    }


    @ReactMethod
    public void openPermissionManagerView(Promise promise){
        // Resolves true right after the request, whatever PermissionSettingUtil manages to open.
        PermissionSettingUtil.openPermissionManagerActivity(reactContext);
        promise.resolve(true);
    }

    @ReactMethod
    public void isCanOpenCamera(Promise promise){
        // Reports a static flag kept by RCTCameraView, so the answer reflects whatever that class
        // last set.
        boolean isCanOpen = RCTCameraView.isCanOpenCamera;
        promise.resolve(isCanOpen);
    }

    @ReactMethod
    public void clearImgCache(){
        try {
            // 清理内存缓存
            ImagePipeline imagePipeline =  Fresco.getImagePipeline();
            imagePipeline.clearMemoryCaches();
        }catch (Exception e){}
    }

    /**
     * 获取文件md5
     * @param path
     * @param promise
     */
    @ReactMethod
    public void getFileMd5(final String path, final boolean bBytes,final Promise promise){
        ThreadPoolUtil.run(new Runnable() {
            @Override
            public void run() {
                String md5;
                WritableArray bytes = null;
                try {
                    String filePath = path;
                    if(path.indexOf("file://") == 0) {
                        filePath = path.substring("file://".length());
                    }

                    byte[] data = FileUtils.readFile(new File (filePath));
                    md5 = MD5Util.md5(data);
                    if(bBytes){
                        bytes = Arguments.createArray();
                        for (byte aData : data) {
                            bytes.pushInt(aData);
                        }
                    }
                }catch (Exception e){
                    promise.resolve(null);
                    return;
                }
                WritableMap ret = Arguments.createMap();
                ret.putString("md5",md5);
                if(bytes != null) {
                    ret.putArray("bytes", bytes);
                }
                promise.resolve(ret);
            }
        });
    }

}
