// Stand-in for the Tencent IM SDK's TIMUserStatusListener: the login ended by the server, fired by
// TIMManager.fireForceOffline and fireUserSigExpired.
package com.tencent;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
