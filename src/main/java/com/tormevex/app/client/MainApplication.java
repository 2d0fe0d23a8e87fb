/*
 * Boots a React Native app: it chooses the JavaScript bundle to run, registers the native modules
 * exposed to JS, and in the app's main process sets up crash reporting, analytics, sharing,
 * instant-messaging offline push and two helper watchdog processes. In the main process, onCreate
 * runs the SDK setup and then starts a background thread, checkCoverCopyAssets, which compares
 * version files in the files directory with the APK and recopies the bundled assets when needed.
 * That thread then posts the React context start back to the main thread, and only then does
 * getJSBundleFile run and promote any downloaded patch bundle. Offline IM pushes flow from the
 * listener in initTencentIM through getLargeImageResource, which may download an image, to
 * _showNotifition. The files directory entries "version", "bigVersion", main.jsbundle and
 * temp_main.jsbundle are the state shared by these steps.
 */
package com.tormevex.app.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.cmcewen.blurview.BlurViewPackage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.huawei.android.pushagent.api.PushManager;
import com.imagepicker.ImagePickerPackage;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativenavigation.NavigationApplication;
import com.reactnativenavigation.controllers.ActivityCallbacks;
import com.remobile.filetransfer.RCTFileTransferPackage;
import com.remobile.zip.RCTZipPackage;
import com.rnfs.RNFSPackage;
import com.tormevex.app.client.helper.ChannelUtils;
import com.tormevex.app.client.helper.GameUtilPackage;
import com.tormevex.app.client.helper.GraphicsUtilsPackage;
import com.tormevex.app.client.helper.SoftKeyboardUtilPackage;
import com.tormevex.app.client.helper.SystemUtilPackage;
import com.tormevex.app.client.helper.VoiceChatHelper;
import com.tormevex.app.client.im.Foreground_IM;
import com.tormevex.app.client.im.IMManagerPackage;
import com.tormevex.app.client.libzm.ZMCertPackage;
import com.tormevex.app.client.modules.AnalyticsPackage;
import com.tormevex.app.client.modules.AndroidPermissionUtilsPackage;
import com.tormevex.app.client.modules.AndroidUtilsPackage;
import com.tormevex.app.client.modules.AudioManagerPackage;
import com.tormevex.app.client.modules.ColorGrabberPackage;
import com.tormevex.app.client.modules.ConfModule;
import com.tormevex.app.client.modules.ConfPackage;
import com.tormevex.app.client.modules.CrashPackage;
import com.tormevex.app.client.modules.FileUtil;
import com.tormevex.app.client.modules.FlashPackages;
import com.tormevex.app.client.modules.GProtosPackage;
import com.tormevex.app.client.modules.IMUtilPackage;
import com.tormevex.app.client.modules.LBSPackage;
import com.tormevex.app.client.modules.LivePackages;
import com.tormevex.app.client.modules.LocalMusicPackage;
import com.tormevex.app.client.modules.PatchPackage;
import com.tormevex.app.client.modules.PayPackage;
import com.tormevex.app.client.modules.PhotoPickerPackage;
import com.tormevex.app.client.modules.ResUpdatePackage;
import com.tormevex.app.client.modules.SchemeDataPackage;
import com.tormevex.app.client.modules.ShakePackage;
import com.tormevex.app.client.modules.ShanYanPackage;
import com.tormevex.app.client.modules.UmengSharePackage;
import com.tormevex.app.client.modules.WxPayPackage;
import com.tormevex.app.client.pay.WftongPay;
import com.tormevex.app.client.service.ForeService;
import com.tormevex.app.client.service.SQService;
import com.tormevex.app.client.statics.AppStaticsUtil;
import com.tormevex.app.client.utils.BadgeUtil;
import com.tormevex.app.client.utils.FileUtils;
import com.tormevex.app.client.utils.StringUtils;
import com.tormevex.app.client.windowfloat.modules.WindowPackage;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zyu.ReactNativeWheelPickerPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Every process of the app creates this class, so most setup is guarded by process checks in
 * attachBaseContext and onCreate.
 */
public class MainApplication extends NavigationApplication
{
    private static final String TAG = "ReactNativeJS";
    /**
     * Application context saved by onCreate and returned by getContext; it stays null in the
     * helper processes, which return before it is assigned.
     */
    private static Context sContext;
    /**
     * Static so that the three services are started at most once per process, however many times
     * MainActivity is recreated.
     */
    private static boolean _hasInit = false;

    /**
     * File name of the active bundle, used both inside the files directory and as the asset name
     * packaged in the APK.
     */
    public static final String MAIN_JSBUNDLE = "main.jsbundle";
    /**
     * A bundle staged here is copied over MAIN_JSBUNDLE on the next getJSBundleFile call and then
     * removed.
     */
    public static final String PATCH_JSBUNDLE = "temp_main.jsbundle";
    //友盟第三方登录模块配置
    static {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET","http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public boolean isDebug() {
        // Debug mode is decided by ConfModule from this context rather than by the build type.
        return ConfModule.isDebug(this);
    }

    @Nullable
    @Override
    public String getJSBundleFile() {

        // Both files live in the internal files directory, where checkCoverCopyAssets copies the
        // APK bundle, so that step must finish before the React context asks for the bundle.
        File mainFile =  new File(getFilesDir(), MAIN_JSBUNDLE);
        File patchMainFile = new File(getFilesDir(), PATCH_JSBUNDLE);

        if(patchMainFile.exists()) {
            try {
                FileUtils.copyFile(patchMainFile,mainFile);
            }catch (Exception e){
                e.printStackTrace();
            }

            FileUtils.deleteFile(patchMainFile);
        }

        if(mainFile.exists()){
           return mainFile.getAbsolutePath();
        }else{
            return null;
        }
    }

    @Nullable
    @Override
    public String getBundleAssetName() {
        // Asset used when getJSBundleFile returns null, that is, when no copied bundle exists yet.
        return MAIN_JSBUNDLE;
    }

    @Override
    public List<ReactPackage> createAdditionalReactPackages() {

        // Every native module JavaScript can call must be listed here; a JS call to a module
        // missing from this list fails at runtime.
        return Arrays.asList(
                new RNDeviceInfo(),
                new RCTCameraPackage(),
                new RCTZipPackage(),
                new RNFSPackage(),
                new RCTFileTransferPackage(),
                VoiceChatHelper.getReactPackage(),
                new ResUpdatePackage(),
                new PatchPackage(),
                new IMUtilPackage(),
                new SystemUtilPackage(),
                new SoftKeyboardUtilPackage(),
                new UmengSharePackage(),
                new RNFetchBlobPackage(),
                new ImagePickerPackage(),
                new IMManagerPackage(),
                new PickerPackage(),
                new LivePackages(),
                new LBSPackage(),
                new PayPackage(),
                new ShakePackage(),
                new AndroidUtilsPackage(),
                new ReactNativeWheelPickerPackage(),
                new LinearGradientPackage(),
                new ConfPackage(),
                new AnalyticsPackage(),
                new ZMCertPackage(),
                new ReactVideoPackage(),
                new SchemeDataPackage(),
                new FlashPackages(),
                new RNViewShotPackage(),
                new OrientationPackage(),
                new GProtosPackage(),
                new AndroidPermissionUtilsPackage(),
                new WindowPackage(),
                new WxPayPackage(),
                new GameUtilPackage(),
                new GraphicsUtilsPackage(),
                new LocalMusicPackage(),
                new ColorGrabberPackage(),
                new ShanYanPackage(),
                new PhotoPickerPackage(),
                new AudioManagerPackage(),
                new BlurViewPackage(),
                new CrashPackage()
        );

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed before any class from a secondary dex is touched, so it
        // comes right after the base context is attached.
        MultiDex.install(this);

        // Only the main process starts the daemon client; the two helper processes it spawns also
        // run this method but fail the name check.
        if(isCurrentAppProcess() ) {
            DaemonClient mDaemonClient = new DaemonClient(createDaemonConfigurations());
            mDaemonClient.onAttachBaseContext(base);
        }
    }
    /**
     * Describes two watchdog pairs, each a named process with a service and a receiver:
     * MainService with MainReceiver in ":MSProcess", and SQService with SubReceiver in
     * ":SSProcess". The listener only logs the daemon events.
     */
    protected DaemonConfigurations createDaemonConfigurations() {
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration("com.tormevex.app.client:MSProcess", MainService.class.getCanonicalName(), MainReceiver.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration("com.tormevex.app.client:SSProcess", SQService.class.getCanonicalName(), SubReceiver.class.getCanonicalName());
        DaemonConfigurations.DaemonListener listener = new DaemonConfigurations.DaemonListener() {
            @Override
            public void onPersistentStart(Context context) {
                Log.e("DaemonClient" , "====>>onPersistentStart");
            }
            @Override
            public void onDaemonAssistantStart(Context context) {
                Log.e("DaemonClient" , "====>>onDaemonAssistantStart");
            }
            @Override
            public void onWatchDaemonDaed() {
                Log.e("DaemonClient" , "====>>onWatchDaemonDaed");
            }
        };
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }



    @Override
    public void onCreate() {
        Log.e(TAG,"MainApplication onCreated");
        if(!isCurrentAppProcess()){
            onSuperCreate();
            return;
        }
        super.onCreate();
        FileUtils.setup(this);
        Fresco.initialize(this);
        // Applied to every activity in the app: keyboard resizes the window and starts hidden, the
        // screen stays on, and portrait orientation is forced.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.e(TAG, activity.getClass().getName() +  " onCreated");
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                //保持屏幕常亮
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                //禁止横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // The name must equal MainActivity, ignoring case; the first match starts the
                // foreground, main and SQ services and sets the flag so later creations skip this.
                if (!_hasInit &&  activity.getClass().getName().compareToIgnoreCase("com.tormevex.app.client.MainActivity") == 0 ) {
                    _hasInit = true;
                    startService(new Intent(activity, ForeService.class));
                    startService(new Intent(activity, MainService.class));
                    startService(new Intent(activity, SQService.class));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e(TAG, activity.getClass().getName() + " onStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e(TAG, activity.getClass().getName() +  " onResumed");
                // Resuming the navigation host activity clears the launcher badge count, since the
                // user is now looking at the app.
                if(activity.getClass().getName().compareToIgnoreCase("com.reactnativenavigation.controllers.NavigationActivity") == 0) {
                    BadgeUtil.resetBadgeCount(getApplicationContext());
                }
                // Re-forced on resume because a screen may have changed orientation after
                // onActivityCreated set portrait.
                if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    //禁止横屏
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // The IM foreground tracker and the statistics helper both need every resume and
                // pause to judge whether the app is visible.
                Foreground_IM.getInstance().onActivityResumed(activity);
                AppStaticsUtil.onActivityResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e(TAG, activity.getClass().getName() + " onPaused");
                Foreground_IM.getInstance().onActivityPaused(activity);
                AppStaticsUtil.onActivityPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e(TAG, activity.getClass().getName() +  " onStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                Log.e(TAG, activity.getClass().getName() +  " onSaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e(TAG, activity.getClass().getName() +  " onDestroyed");
            }
        });

        // Native libraries have to be loadable before React starts, and React starts only after
        // the asset thread below finishes.
        SoLoader.init(this, false);
        sContext = getApplicationContext();


        initBugly();
        // Creates the singleton now so it exists before the first activity lifecycle callback
        // calls it.
        Foreground_IM.getInstance();
        initUMengShare();

        AppStaticsUtil.init( this);
        //捕获未处理的异常
        MobclickAgent.setCatchUncaughtExceptions(true);

        // Asset checking and copying runs off the main thread at display priority; when it ends it
        // starts React itself, so React startup always waits for the copy.
        new Thread( new Runnable() { public void run() {
                    Thread.currentThread().setName("checkCoverCopyAssets");
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                    checkCoverCopyAssets();
        } }).start();

        // Must run in the main process only, which initTencentIM checks again through the IM SDK's
        // own test.
        initTencentIM();
        // Assigned before the callbacks below are registered, so the activity result callback
        // always finds a non-null payment handler.
        wftongPay  = new WftongPay();
        setActivityCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                UMShareAPI  api = UMShareAPI.get(NavigationApplication.instance);
                api.onActivityResult(requestCode,resultCode,data);
                if(1 == requestCode){ //支付回调
                    wftongPay.onActivityResult(requestCode,resultCode,data);
                }
            }
        });
    }
    private WftongPay wftongPay ;
    @Override public void onTerminate() {
        Log. e(TAG,"MainApplication onTerminate");
        super.onTerminate();
    }

    @Override public void onTrimMemory(int level) {
        Log. e(TAG,"MainApplication onTrimMemory");
        super.onTrimMemory(level);
    }


    /**
     * Finds this process's entry by pid and returns true only when its name equals the package
     * name. Helper processes are named like "<package>:MSProcess" and so return false. When the
     * system gives back a null or empty list, a fallback library reads the processes instead, and
     * a pid that is still not found also gives false.
     */
    private boolean isCurrentAppProcess(){
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if(processes == null || processes.size()==0){
            processes = AndroidProcesses.getRunningAppProcessInfo(this);
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid != pid)
                continue;
            String currentProcessName = processInfo.processName;
            if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.equals(getPackageName()))
                return true;
        }
        return false;
    }


    /**
     * Case-insensitive test for "x86"; null or empty input gives false.
     */
    private boolean isX86String(String str) {
        if (str != null && str.length() != 0) {
            return "X86".equals(str.toUpperCase());
        }
        return false;
    }

    /**
     * Crash reporting is skipped on x86 devices, and channel, package and version are attached to
     * reports otherwise. For example, os.arch "x86_64" gives "x86" and returns, while "aarch64"
     * gives "aar" and goes on to the device-name test; an os.arch shorter than three characters
     * throws inside the try and is ignored.
     */
    private void initBugly() {

        //不上报x86的错误
        try {
            if(isX86String(System.getProperty("os.arch").substring(0,3))){
                return;
            }
        } catch (Exception e) {

        }
        try {
            if(isX86String(Build.DEVICE)){
                return;
            }
        } catch (Exception e) {

        }
        //自定义策略
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        //获取打包的渠道名字
        strategy.setAppChannel(ChannelUtils.getChannelInfo(getApplicationContext()));
        //获取包名
        try {
            strategy.setAppPackageName(getPackageName());
        // If the package lookup throws, the strategy keeps only the channel and package name, and
        // initialization still goes ahead.
        String vname  = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        int vcode  = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        strategy.setAppVersion(getFullAppVersion(vname,vcode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Replaces the last dotted part of the version name with the subVersion from the files
     * directory's "version" file. For example "2.3.1", subVersion "7" and code 45 give
     * "2.3.7(45)". If the file can't be read or the name has no dot, the exception keeps the name,
     * giving "2.3.1(45)".
     */
    private String getFullAppVersion(String vName, int vCode) {
        String subVer = "0";
        try {
            subVer =   FileUtil.readJsonFileData(new File(getFilesDir(), "version"), "subVersion");
            String sver = vName.substring(0, vName.lastIndexOf(".")) + "." + subVer;
            vName = sver ;

        } catch (Exception e) {
            e.printStackTrace();
        }
        String full_ver = vName + "(" +  vCode + ")";
        Log.i(TAG+ " subVer   " ,subVer);
        Log.i(TAG+ " fullVer" ,full_ver);
        return full_ver;
    }

    /**
     * Registers the device with the manufacturer's push service and installs the handler that
     * turns IM offline pushes for single and group chats into notifications; other conversation
     * types show nothing.
     */
    private void initTencentIM() {
        Log.i(TAG, "==============MainApplication======initTencentIM===: ");
        if (MsfSdkUtils.isMainProcess(this)) {
            MainApplication.this.registerPush();
            Log.i(TAG, "====================MainApplication=============setOfflinePushListener. ");
                    TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                        @Override
                        public void handleNotification(TIMOfflinePushNotification notification) {

                            Log.i(TAG, "===============MainApplication==================handleNotification. ");
                            TIMConversationType ctype = notification.getConversationType();
                            if (ctype == TIMConversationType.C2C || ctype == TIMConversationType.Group) {
                                Log.i(TAG, "==============MainApplication======离线推送===: ");
                                String ext = new String(notification.getExt());
                                String contentStr = notification.getContent();
                                String sendName = notification.getSenderNickName();
                                Log.i(TAG, "==============MainApplication======getExt===: " + ext);
                                Log.i(TAG, "===============MainApplication=====getContent===: " + contentStr);
                                Log.i(TAG, "===============MainApplication=====getSenderNickName===: " + sendName);
                                String imgUrlStr = "";
                            // Takes the text after "largeImageUrl=" up to the next "=" and
                            // URL-decodes it. For example "page=a&largeImageUrl=p%20q" gives "p
                            // q", and a failed decode leaves the URL empty.
                            if(ext != null && ext.indexOf("largeImageUrl=") != -1) {

                                int index = ext.indexOf("largeImageUrl=");
                                String[] strArray = ext.substring(index).split("=");
                                if (strArray.length > 1){
                                    try {
                                    imgUrlStr = URLDecoder.decode(strArray[1], "UTF-8");
                                        Log.i(TAG, "=================MainApplication===imgUrlStr[0]===: " + imgUrlStr);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                                // Extras that start with "page=" get the app's own notification,
                                // with an optional large image; all other pushes use the IM SDK's
                                // default notification and the launcher icon.
                                if (!StringUtils.isBlank(ext) && (ext == null || ext.indexOf("page=") == 0  )) {
                                    getLargeImageResource(notification.getTitle(), contentStr, ext,imgUrlStr);
                                } else {
                                    notification.doNotify(getApplicationContext(), R.mipmap.ic_launcher);
                                }
                            }
                        }
                    });
        }
    }
    /**
     * A blank URL shows the notification right away with no image; otherwise the image is fetched
     * on a background task and shown once it is done.
     */
    public void getLargeImageResource( final String senderStr, final String contentStr, final  String extStr, final String urlStr) {

        if(StringUtils.isBlank(urlStr)) {
            _showNotifition(senderStr, contentStr,extStr ,null);
        }else{
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    Bitmap bitmap = null;
                    try {
                        //使用传入url
                        URL url = new URL(params[0]);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Waits at most six seconds to connect; a non-200 response leaves the
                        // bitmap null, so the notification appears with no large icon.
                        conn.setConnectTimeout(6000);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        conn.connect();
                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn.getInputStream();
                            bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                        }
                        conn.disconnect();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        _showNotifition(senderStr, contentStr,extStr ,null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        _showNotifition(senderStr, contentStr,extStr ,null);
                    }
                    return bitmap;
                }
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // Runs on the main thread with the downloaded bitmap, or with null if the
                    // download failed.
                    _showNotifition(senderStr, contentStr,extStr ,bitmap);
                }
            }.execute(urlStr);
        }
    }

    /**
     * Builds a notification that opens MainActivity with the message content and extras attached.
     * CLEAR_TOP and SINGLE_TOP reuse the existing MainActivity instead of stacking a new one.
     */
    protected void _showNotifition(  String senderStr,   String content,String extend,Bitmap bitmap) {
        NotificationManager mNotificationManager = (NotificationManager)  getApplicationContext().getSystemService(getContext().NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( getApplicationContext());
        Intent notificationIntent = new Intent(  getApplicationContext(), MainActivity.class);// 点击后进入MainActivity
        notificationIntent.putExtra("content", content);// 将content的值插入intent
        notificationIntent.putExtra("extend", extend);// 将extend的值插入intent
        String trickStr = senderStr +"："+content;
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The millisecond clock, cut to an int, is the PendingIntent request code, so each
        // notification keeps its own extras while FLAG_UPDATE_CURRENT applies.
        int notifyId = (int)(System.currentTimeMillis());

        PendingIntent pendingIntent = PendingIntent.getActivity( getApplicationContext(), notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(senderStr)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(trickStr)// 通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(Uri.parse("android.resource://"+ NavigationApplication.instance.getPackageName()+"/" +R.raw.newmesssage));
        if(bitmap != null) {
            mBuilder.setLargeIcon(bitmap);
        }
            Notification notify = mBuilder.build();
            // 设置这个标志当用户单击面板就可以让通知自动取消
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            // Every notification is posted under id 1, so a new message replaces the one before it
            // in the shade.
            mNotificationManager.notify(1, notify);
    }

    /**
     * Decides whether the APK's bundle, drawables and version files overwrite the copies in the
     * files directory. With no local "version" file, or when reading or parsing throws, needCopy
     * stays true. Otherwise, installed versionCode 45 against a stored bigVersion of 46 skips the
     * copy. Equal values compare subVersions: asset 3 against stored 5 skips, asset 6 against
     * stored 5 copies. Installed 47 against 46 copies.
     */
    private  void  checkCoverCopyAssets() {
        Integer srcVer = null;
        boolean needCopy = true;
        // 获取安装包的版本号
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            srcVer = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        File dstVersionFile = new File(getFilesDir(), "version");
        if (dstVersionFile.exists()) {
            String srcSubVer = null;
            try {
                srcSubVer = FileUtil.readJsonFileData(this.getAssets().open("version"), "subVersion");
                // 检测本地版本号
                String destVer = FileUtil.readJsonFileData(new File(getFilesDir(), "bigVersion"), "bigVersion");
                String destSubVer = FileUtil.readJsonFileData(dstVersionFile, "subVersion");
                // 预校验
                if (srcVer != null && destVer != null) {
                    int srcNum = srcVer.intValue();
                    int destNum = Integer.parseInt(destVer);
                    if (srcNum < destNum) {
                        needCopy = false;
                    } else if (srcNum == destNum) { // 大版本号相等
                        int srcSubNum = Integer.parseInt(srcSubVer);
                        int destSubNum = Integer.parseInt(destSubVer);
                        if (srcSubNum <= destSubNum) {
                            needCopy = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, needCopy + "..............needCopy2......." + getFilesDir());
        if (needCopy) {
            // Removes any staged patch first so that an older downloaded bundle is not promoted
            // over the new APK bundle by getJSBundleFile.
            FileUtils.deleteFile(new File(getFilesDir(), PATCH_JSBUNDLE));
            FileUtils.copyAssetFile(MAIN_JSBUNDLE, new File(getFilesDir(), MAIN_JSBUNDLE));
            FileUtils.copyAssets("drawable-xxhdpi", new File(getFilesDir(), "drawable-xxhdpi"));

            // bigVersion is written before "version", so if the copy stops partway the "version"
            // file is missing and the next launch copies everything again.
            copyStringToFile(srcVer, new File(getFilesDir(), "bigVersion").getAbsolutePath());
            FileUtils.copyAssetFile( "version", new File(getFilesDir(), "version"));
        }
        // React startup must happen on the main thread and after the copy above, so that
        // getJSBundleFile sees the refreshed bundle.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NavigationApplication.instance.startReactContextOnceInBackgroundAndExecuteJS();
            }
        });
    }

    /**
     * Initializes analytics and sharing under the packaging channel, using "none_channel" when it
     * is empty. Any exception is caught, so a failure here does not stop onCreate.
     */
    private void  initUMengShare(){
        try {
            String channel = ChannelUtils.getChannelInfo(this);
            if(channel.length() == 0){
                channel = "none_channel";
            }
            UMConfigure.setLogEnabled(false);
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null);

            //在调用init初始化之后调用该行代码
            Config.isJumptoAppStore = true;
            UMShareConfig umConfig = new UMShareConfig();
            umConfig.isNeedAuthOnGetUserInfo(false);
            UMShareAPI.get(this).setShareConfig(umConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the manufacturer name in lowercase, so "Xiaomi" or "HUAWEI" both match. The two are
     * exclusive branches, while the Meizu check is separate and can run as well.
     */
    private void  registerPush(){
        String vendor = Build.MANUFACTURER;
        if (vendor.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            Log.i(TAG, "==============注册小米推送服务===: ");
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else if (vendor.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            PushManager.requestToken(this);
        }

        if(MzSystemUtils.isBrandMeizu(this)) {
            Log.i(TAG, "===============注册魅族推送服务===========");
            com.meizu.cloud.pushsdk.PushManager.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        }
    }

    /**
     * Writes a JSON object such as {"bigVersion":"45"} to the path, overwriting it; a null version
     * throws, is caught, and no file is written.
     */
    private void copyStringToFile( Integer ver, String path){
        try {
             JSONObject  jsonObject = new JSONObject();
            jsonObject.put("bigVersion",ver.toString());
            FileUtils.writeFileUTF8(new File(path),jsonObject.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null before onCreate finishes in the main process, and always in the helper
     * processes.
     */
    public static Context getContext() {
        return sContext;
    }

}
