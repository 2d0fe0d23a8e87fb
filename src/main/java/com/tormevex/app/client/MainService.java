package com.tormevex.app.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tormevex.app.client.service.SQServiceHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sticky service that runs the sub-service check every minute and registers screen on/off
 * handling.
 */
public class MainService extends Service {

    private static final String TAG = "MainService";

    private Timer timer;
    private TimerTask task;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "+++++++onCreate+++++++++");

        super.onCreate();

        // The null checks keep a repeat onCreate from scheduling a second timer.
        if(null == task){
            task = new TimerTask(){
                @Override
                public void run() {
                    SQServiceHelper.checkSQSubServiceWork(MainService.this);
                }
            };
        }
        if(null == timer){
            timer = new Timer();
            // First run is immediate; 60*1000 ms gives one check per minute on the timer's own
            // thread.
            timer.schedule(task, 0, 60*1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "+++++++onStartCommand+++++++++");
        // 获取ScreenManager实例
        final ScreenManager screenManager = ScreenManager.getInstance(getApplicationContext());
        // 获得ScreenBroadcastListener实例
        ScreenBroadcastListener listener = ScreenBroadcastListener.getInstance(this);
        // 注册screen状态广播监听
        listener.registerListener(new ScreenBroadcastListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                screenManager.finishActivity();
            }

            @Override
            public void onScreenOff() {
                screenManager.startActivity();
            }
        });

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        if(null != timer){
            timer.cancel();
            timer = null;
        }
        task = null;
        super.onDestroy();
        // Ends the whole process after cleanup, not just this service.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
