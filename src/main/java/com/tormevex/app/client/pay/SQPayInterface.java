/*
 * Contract that each payment channel implements; T fixes the channel's own parameter type.
 */
package com.tormevex.app.client.pay;

import android.app.Activity;

public interface SQPayInterface <T extends PayParams> {

    public void init(Activity activity);
    public void payMethod(Activity activity,String url,T params, PayHelper.payCallBack payCallBack);
    public void doGetOrderID(Activity activity, String url, T params);



}
