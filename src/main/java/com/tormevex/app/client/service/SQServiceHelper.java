package com.tormevex.app.client.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.tormevex.app.client.MainApplication;
import com.tormevex.app.client.MainService;

import java.util.List;

/**
 * Keeps MainService, SQService and ForeService running.
 */
public class SQServiceHelper {

    private static final Class<?>[] SERVICES = {MainService.class, SQService.class, ForeService.class};

    /** Starts each service that is not running. */
    public static void checkSQSubServiceWork(Context context) {
        for (Class<?> service : SERVICES) {
            if (!isServiceRunning(context, service)) {
                context.startService(new Intent(context, service));
            }
        }
    }

    public static void checkStartAllServices(Context context) {
        for (Class<?> service : SERVICES) {
            context.startService(new Intent(context, service));
        }
    }

    /** Starts the services (the heartbeat). */
    public static void onStart() {
        checkStartAllServices(MainApplication.getContext());
    }

    /** Stops the services. */
    public static void onStop() {
        Context context = MainApplication.getContext();
        for (Class<?> service : SERVICES) {
            context.stopService(new Intent(context, service));
        }
    }

    private static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = am.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (info.service.getClassName().equals(service.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
