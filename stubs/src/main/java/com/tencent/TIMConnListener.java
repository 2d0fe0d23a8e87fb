// Stand-in for the Tencent IM SDK's TIMConnListener: connection changes, fired by TIMManager.fireConnected,
// fireDisconnected and fireWifiNeedAuth.
package com.tencent;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String desc);
}
