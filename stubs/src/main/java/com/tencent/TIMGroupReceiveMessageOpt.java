// Stand-in for the Tencent IM SDK's TIMGroupReceiveMessageOpt: a member's receive option for a group. NotReceive
// keeps delivered group messages away; ReceiveNotNotify delivers them with that receive flag.
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    NotReceive,
    ReceiveNotNotify
}
