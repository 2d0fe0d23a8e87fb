// Stand-in for the Tencent IM SDK's TIMOfflinePushToken: a push vendor's token (and its certificate id) that
// TIMManager.setOfflinePushToken keeps for the logged-in account.
package com.tencent;

public class TIMOfflinePushToken {

    private String token;
    private long bussid;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setBussid(long bussid) {
        this.bussid = bussid;
    }

    public long getBussid() {
        return bussid;
    }

    TIMOfflinePushToken copy() {
        TIMOfflinePushToken copy = new TIMOfflinePushToken();
        copy.token = token;
        copy.bussid = bussid;
        return copy;
    }
}
