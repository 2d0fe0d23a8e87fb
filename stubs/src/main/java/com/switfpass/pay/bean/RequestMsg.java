// Stand-in for the SwiftPass SDK's payment request: the token and trade type the project sets.
package com.switfpass.pay.bean;

public class RequestMsg {

    private String tokenId;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /** Test-facing. */
    public String getTokenId() {
        return tokenId;
    }

    /** Test-facing. */
    public String getTradeType() {
        return tradeType;
    }
}
