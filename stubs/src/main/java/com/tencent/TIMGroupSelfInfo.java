// Stand-in for the Tencent IM SDK's TIMGroupSelfInfo: the logged-in user's own membership of a group.
package com.tencent;

public class TIMGroupSelfInfo {

    private final TIMGroupReceiveMessageOpt recvOpt;

    TIMGroupSelfInfo(TIMGroupReceiveMessageOpt recvOpt) {
        this.recvOpt = recvOpt;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }
}
