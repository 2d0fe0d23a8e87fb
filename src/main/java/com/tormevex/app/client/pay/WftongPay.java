/*
 * Runs a payment through PayPlugin in two stages. payMethod stores the callback and posts the
 * fields from generaMap to the URL. payByWftong reads token_id from the reply and opens
 * PayPlugin.unifiedH5Pay on the UI thread with the PAY_WX_WAP trade type. The outcome comes later,
 * when the hosting activity forwards its onActivityResult here and a resultCode extra is mapped to
 * the callback.
 */
package com.tormevex.app.client.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tormevex.app.client.utils.Constans;
import com.tormevex.app.client.utils.DeviceIdUtils;
import com.tormevex.app.client.utils.HttpUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WftongPay implements SQPayInterface<WFTongParams>, WXBackInterface {

    private static String Wftongurl;

    @Override
    public void init(Activity activity) {

    }


    /**
     * Non-empty replies go to payByWftong. An empty body, or a JSONException from parsing, shows a
     * notice without calling the callback. Only HttpUtils' failure path reports to payCallBack.
     */
    @Override
    public void doGetOrderID(final Activity context, String url, WFTongParams params) {
        Log.i("WFT", " doGetOrderID" + Wftongurl);
        HttpUtils.getInstance().AsyncPostOrderID(url, generaMap(context, params), new HttpUtils.OrderIDCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.i("WFT", " onSuccess" + result);
                    if (!TextUtils.isEmpty(result)) {
                        payByWftong(context, result);
                    } else {
                        Constans.showNotice(context, "请求订单号失败");
                    }
                } catch (JSONException e) {
                    Constans.showNotice(context, "请求订单号失败");
                }
            }

            @Override
            public void onFailed(int errodNo, String errorMsg) {
                payCallBack.onFailed(SQPAYTYPE.WFTONGPAY, errorMsg);
            }

        });
    }


    /**
     * Static and shared by every instance, so whichever payMethod ran last owns the callback that
     * onActivityResult reports to.
     */
    public static PayHelper.payCallBack payCallBack;


    @Override
    public void payMethod(Activity context, String url, WFTongParams params, PayHelper.payCallBack payCb) {
        payCallBack = payCb;
        doGetOrderID(context, url, params);
    }

    /**
     * The reply is parsed outside the try, so malformed JSON goes to doGetOrderID as a
     * JSONException. A missing payChannelData or token_id, or a payChannelData that is not an
     * object, is caught here instead. Both routes end in the same notice.
     */
    private void payByWftong(final Activity context, String result) throws JSONException {
        final RequestMsg payParam = new RequestMsg();
        JSONObject jsonObjectWft = new JSONObject(result);
        try {
            JSONObject payChannelData = (JSONObject) jsonObjectWft.get("payChannelData");
            Log.i("token_ID", payChannelData.getString("token_id"));
            payParam.setTokenId(payChannelData.getString("token_id"));
            payParam.setTradeType(MainApplication.PAY_WX_WAP);

            // Posted to the main thread because the HTTP reply may arrive on another thread.
            // payParam is final so the Runnable can capture it.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    PayPlugin.unifiedH5Pay(context, payParam);
                }
            });

        } catch (Exception e) {
            Constans.showNotice(context, "请求订单号失败");
        }


    }

    /**
     * requestCode is not checked, so any result that carries extras counts as this payment's
     * outcome. Null data or missing extras return without calling the callback. The comparison
     * ignores case, so "SUCCESS" also reports success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (data.getExtras() != null) {
            String resultCode1 = data.getExtras().getString("resultCode");
            Log.i("WFT", resultCode1 + "requestCode " + requestCode);
            if (!TextUtils.isEmpty(resultCode1) && resultCode1.equalsIgnoreCase("success")) {
                payCallBack.onSuccess(SQPAYTYPE.WFTONGPAY, "success");
                Log.i("WFT", resultCode1);
            } else {
                payCallBack.onFailed(SQPAYTYPE.WFTONGPAY, "failed");
                Log.i("WFT", resultCode1);
            }
        }
    }

    /**
     * Matches AliPay's map except that paytype is "WFTONGPAY" and payChannel is "1".
     */
    public Map<String, String> generaMap(Context context, WFTongParams payParams) {

        Map<String, String> paramsMap = new TreeMap<String, String>();

        paramsMap.put("appId", payParams.getAPPID());
        paramsMap.put("appKey", payParams.getAPPKey());
        paramsMap.put("mcid", payParams.getMcid());
        paramsMap.put("scid", payParams.getScid());
        paramsMap.put("money", payParams.getMoney() + "");
        paramsMap.put("productId", payParams.getProductId() + "");
        paramsMap.put("productName", payParams.getProductName());
        paramsMap.put("userId", payParams.getUserId());
        paramsMap.put("userName", payParams.getUserName());
        paramsMap.put("paytype", SQPAYTYPE.WFTONGPAY + "");
        paramsMap.put("payChannel", "1");
        paramsMap.put("deviceId", DeviceIdUtils.getUniquePsuedoID());
        paramsMap.put("deviceType", "1");
        paramsMap.put("appName", DeviceIdUtils.getAppName(context));
        paramsMap.put("appPackage", DeviceIdUtils.getPackageName(context));
        paramsMap.put("payInside", "1");
        paramsMap.put("platformId", "VV");
        paramsMap.put("extension", payParams.getExtension());

        return paramsMap;
    }
}
