/*
 * Bridges an Alipay payment to React Native. aliPay runs the SDK payment on a pool thread. The
 * outcome is reported as an onPayResult device event, not through a callback or promise. The event
 * carries state 1 with the result "success", or state -1 with "failed".
 */
package com.tormevex.app.client.modules;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tormevex.app.client.pay.AliPayResult;
import com.tormevex.app.client.utils.ThreadPoolUtil;

import java.util.Map;

public class PayModule extends ReactContextBaseJavaModule {

    public PayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return "PayModule";
    }

    /**
     * payV2 blocks until the payment screen returns, so the whole call runs off the JS thread, and
     * getCurrentActivity is read on that worker thread.
     */
    @ReactMethod
    public void aliPay(final String orderString) {
        ThreadPoolUtil.run(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getCurrentActivity());
                Map<String, String> result = alipay.payV2(orderString, true);
                AliPayResult payResult = new AliPayResult(result);
                String resultStatus = payResult.getResultStatus();
                Log.i("PayModule ZFB", resultStatus);
                // Only the status 9000 counts as success; any other status, including null, emits
                // the failure event.
                if (TextUtils.equals(resultStatus, "9000")) {
                    sendEvent(1, "success");
                } else {
                    sendEvent(-1, "failed");
                }
            }
        });
    }

    /**
     * Builds {state, data: {payType: 2, result}}. An exception while building or emitting is
     * printed and dropped, so JS then receives no event.
     */
    private void sendEvent(int state, String result) {
        try {
            WritableMap params = Arguments.createMap();
            params.putInt("state", state);

            WritableMap data = Arguments.createMap();
            data.putInt("payType", 2);
            data.putString("result", result);

            params.putMap("data", data);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onPayResult", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
