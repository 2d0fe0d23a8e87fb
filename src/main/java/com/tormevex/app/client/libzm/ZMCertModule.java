package com.tormevex.app.client.libzm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zmxy.ZMCertification;
import com.zmxy.ZMCertificationListener;

import java.net.URLEncoder;
import java.util.List;

public class ZMCertModule extends ReactContextBaseJavaModule implements ZMCertificationListener {
    private static final String TAG = "ZMCertModule";
    private ZMCertification mZMCertification;

    public ZMCertModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void zmCert(String bizNO, String merchanetId) {
        // onFinish uses the instance stored here, so zmCert has to run before any result can
        // arrive.
        mZMCertification = ZMCertification.getInstance();
        mZMCertification.setZMCertificationListener(this);
        mZMCertification.startCertification(getCurrentActivity(), bizNO, merchanetId, null);
    }

    @ReactMethod
    public void doVerify(String url)
    {
        // The url is percent-encoded, so characters such as & or = stay inside the single url
        // query parameter.
        if (this.hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri
                    .parse("alipays://platformapi/startapp?appId=20000067&url="
                            + URLEncoder
                            .encode(url)));
            getCurrentActivity().startActivity(intent);
        } else {
            (new AlertDialog.Builder(this.getCurrentActivity()))
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://m.alipay.com"));
                                    getCurrentActivity().startActivity(intent);
                                }
                            }).setNegativeButton("算了",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }


    private boolean hasApplication() {
        PackageManager manager = this.getReactApplicationContext()
                .getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(
                intent, PackageManager.GET_RESOLVED_FILTER);
        return (list != null) && (list.size() > 0);
    }

    @Override
    public void onFinish(boolean cancelled, boolean isPassed, int error) {
        // After this detach, a later certification has to register again through zmCert.
        mZMCertification.setZMCertificationListener(null);

        Log.w(TAG, "ZMCertModule onFinish+++ isPassed = " + isPassed + ", error = " + error);


        try {
            // Only isPassed reaches JavaScript; cancelled is dropped and error is only logged, and
            // any exception here is printed and swallowed.
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("certFinish",isPassed);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
