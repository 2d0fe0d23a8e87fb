package com.tormevex.app.client.pay;

public class AliPayParams extends PayParams {
}
