// Stand-in for the Tencent IM SDK's TIMMessageStatus: Sending until a send ends, then SendSucc or SendFail;
// HasDeleted after TIMMessage.remove().
package com.tencent;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    HasDeleted
}
