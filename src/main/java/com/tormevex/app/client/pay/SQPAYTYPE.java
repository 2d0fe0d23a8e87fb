package com.tormevex.app.client.pay;

/**
 * The constant name is sent as the "paytype" text, e.g. "ALIPAY", so renaming one changes the
 * request.
 */
public enum SQPAYTYPE {
    ALIPAY,//支付宝
    WFTONGPAY,//威富通支付
}
