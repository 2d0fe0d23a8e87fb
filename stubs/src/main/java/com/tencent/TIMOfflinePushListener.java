// Stand-in for the Tencent IM SDK's TIMOfflinePushListener: offline pushes, handed over by
// TIMManager.deliverOfflinePush.
package com.tencent;

public interface TIMOfflinePushListener {

    void handleNotification(TIMOfflinePushNotification notification);
}
