package com.tormevex.app.client.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tormevex.app.client.pay.PayHelper;
import com.tormevex.app.client.pay.SQPAYTYPE;
import com.tormevex.app.client.pay.WFTongParams;

/**
 * Starts PayHelper's SwiftPass (WeChat) payment for JS; the result comes back as the same
 * "onPayResult" event PayModule sends, with payType 1.
 */
public class WxPayModule extends ReactContextBaseJavaModule {

    public WxPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WxPayModule";
    }

    /**
     * params keys as WFTongParams names them: APPID, APPKey, mcid, scid, sign, money, productId,
     * productName, userId, userName, extension.
     */
    @ReactMethod
    public void wxPay(String url, ReadableMap params) {
        WFTongParams payParams = new WFTongParams();
        payParams.setAPPID(getString(params, "APPID"));
        payParams.setAPPKey(getString(params, "APPKey"));
        payParams.setMcid(getString(params, "mcid"));
        payParams.setScid(getString(params, "scid"));
        payParams.setSign(getString(params, "sign"));
        payParams.setMoney(getString(params, "money"));
        payParams.setProductId(getString(params, "productId"));
        payParams.setProductName(getString(params, "productName"));
        payParams.setUserId(getString(params, "userId"));
        payParams.setUserName(getString(params, "userName"));
        payParams.setExtension(getString(params, "extension"));
        PayHelper.getInstance(SQPAYTYPE.WFTONGPAY).doPayMethod(getCurrentActivity(), url, payParams, new PayHelper.payCallBack() {
            @Override
            public void onSuccess(SQPAYTYPE paytype, String code) {
                sendEvent(1, "success");
            }

            @Override
            public void onFailed(SQPAYTYPE paytype, String message) {
                sendEvent(-1, "failed");
            }
        });
    }

    private static String getString(ReadableMap params, String key) {
        return params.hasKey(key) ? params.getString(key) : "";
    }

    private void sendEvent(int state, String result) {
        WritableMap params = Arguments.createMap();
        params.putInt("state", state);

        WritableMap data = Arguments.createMap();
        data.putInt("payType", 1);
        data.putString("result", result);

        params.putMap("data", data);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onPayResult", params);
    }
}
