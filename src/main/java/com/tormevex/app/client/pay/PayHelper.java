/*
 * Chooses a payment implementation by SQPAYTYPE and forwards calls to it. getInstance reuses one
 * PayHelper but replaces the static payInstance on every call, so init and doPayMethod go to the
 * type requested last.
 */
package com.tormevex.app.client.pay;

import android.app.Activity;

public class PayHelper {

    public static PayHelper instance;

    private PayHelper(){

    }


    public static PayHelper getInstance(SQPAYTYPE type){
        if(instance == null) {
            instance = new PayHelper();
        }
        instance.creatPayObject(type);
        return instance;
    }


    public static SQPayInterface payInstance;
    public SQPAYTYPE type;

    private SQPayInterface creatPayObject(SQPAYTYPE type){

        if(SQPAYTYPE.ALIPAY == type){
            payInstance = new AliPay();
        }else if(SQPAYTYPE.WFTONGPAY == type){
            payInstance = new WftongPay();
        }


        return payInstance;
    }


    public void init(Activity activity,String url)
    {
        payInstance.init(activity);
    }

    /**
     * payParams must be the chosen implementation's own parameter type. payInstance is a raw
     * SQPayInterface, so a mismatch fails with ClassCastException inside the call.
     */
    public void doPayMethod(Activity activity,String url,PayParams payParams,payCallBack payCallBack)
    {
        payInstance.payMethod(activity,url,payParams,payCallBack);

    }

    public interface payCallBack{
        public void onSuccess(SQPAYTYPE paytype,String code);
        public void onFailed(SQPAYTYPE paytype, String message);

    }
}
