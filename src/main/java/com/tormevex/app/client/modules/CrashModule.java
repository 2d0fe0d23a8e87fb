/*
 * Lets JavaScript report a handled error to CrashReport by wrapping the message string in a new
 * Throwable.
 */
package com.tormevex.app.client.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashModule extends ReactContextBaseJavaModule {


    private Thread mThread;
    public CrashModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return "CrashModule";
    }

    @ReactMethod
    public void postException(String errorStr){
        try{
            if(mThread==null) {
                // One Thread object, created on the first report and never started, is passed
                // along with every later report.
                mThread = new Thread();
             }
            Throwable exception = new Throwable(errorStr);

            CrashReport.postCatchedException(exception,mThread);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
