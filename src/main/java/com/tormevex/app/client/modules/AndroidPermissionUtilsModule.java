/*
 * Lets JavaScript query runtime, overlay and notification permissions and open the system screens
 * where the user can change them. Each query resolves a boolean promise. Below API 23, runtime
 * permissions resolve true and the overlay permission is read through AppOpsManager by reflection
 * in getAppOps. Failures inside the overlay and notification checks on API 23 and up are logged
 * and leave the result at true.
 */
package com.tormevex.app.client.modules;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;

public class AndroidPermissionUtilsModule extends ReactContextBaseJavaModule {

    public AndroidPermissionUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AndroidPermissionUtilsModule";//java与页面交互的模块名
    }

    @ReactMethod
    private void checkPermission(String permissionId, Promise promise) {
        // Below API 23, permissions are granted at install time, so the check resolves true
        // without asking PermissionChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = PermissionChecker.checkSelfPermission(getReactApplicationContext(), permissionId);
            if (permission == PermissionChecker.PERMISSION_GRANTED) {
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    private void goToAppSetting() {
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        //将该intent的标识设置为启动新task
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The package URI with this app's name opens the settings screen on this app's own details
        // page; FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
        // application context, not from an Activity.
        Uri mUri = Uri.fromParts("package", getReactApplicationContext().getPackageName(), null);
        mIntent.setData(mUri);
        getReactApplicationContext().startActivity(mIntent);
    }

    @ReactMethod
    private void checkAlertWinPermission(Promise promise) {
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                // canDrawOverlays is looked up by reflection and invoked as a static method with a
                // null receiver; if the lookup or the call throws, result keeps its initial true.
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                Object invoke = canDrawOverlays.invoke(null, getReactApplicationContext());
                result = (Boolean) invoke;
            } catch (Exception e) {
                Log.e("TAG", Log.getStackTraceString(e));
            }
        } else {
            result = getAppOps(getReactApplicationContext());
        }
        promise.resolve(result);
    }

    @ReactMethod
    private void checkNotificationPermission(Promise promise) {
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NotificationManagerCompat notification = NotificationManagerCompat.from(getReactApplicationContext());
                // On API 23 and up the answer comes from NotificationManagerCompat; below that, or
                // on an exception, the promise resolves true.
                result = notification.areNotificationsEnabled();
            } catch (Exception e) {
                Log.e("TAG", Log.getStackTraceString(e));
            }
        }
        promise.resolve(result);
    }

    @ReactMethod
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Opens the system overlay-permission screen for this package; the user's choice is not
        // reported back, so JavaScript has to call checkAlertWinPermission again to learn it.
        intent.setData(Uri.parse("package:" + getReactApplicationContext().getPackageName()));
        getReactApplicationContext().startActivity(intent);
    }

    /**
     * 获取弹窗权限ops低版本弹窗权限
     */
    public static boolean getAppOps(Context context) {
        boolean result = false;
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            Class appOpsClass = appOps.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            // checkOp is resolved by reflection with an (int, int, String) signature and called
            // with a fixed op code, the calling uid and this package name; only a mode equal to
            // MODE_ALLOWED yields true.
            Method checkOp = appOpsClass.getMethod("checkOp", paramTypes);
            if (checkOp == null) {
                return false;
            } else {
                Object[] args = new Object[3];
                args[0] = Integer.valueOf(24);
                args[1] = Integer.valueOf(Binder.getCallingUid());
                args[2] = context.getPackageName();
                int mode = ((Integer) checkOp.invoke(appOps, args)).intValue();
                Log.e("TAG", "ops::" + mode);
                result = mode == AppOpsManager.MODE_ALLOWED ? true : false;
                return result;
            }
        } catch (Exception e) {

        }
        // Any exception during lookup or invocation is swallowed and ends here, so a failure reads
        // as not permitted.
        return false;
    }
}
