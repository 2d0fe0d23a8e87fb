// Stand-in for the SwiftPass SDK's constants class: the trade type the project passes.
package com.switfpass.pay;

public class MainApplication {

    public static final String PAY_WX_WAP = "pay.weixin.wap";
}
