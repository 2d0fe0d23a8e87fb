package com.tormevex.app.client.pay;

public class WFTongParams extends PayParams {
}
