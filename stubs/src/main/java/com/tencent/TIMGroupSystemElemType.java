// Stand-in for the Tencent IM SDK's TIMGroupSystemElemType: the kind of a group system notice.
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE
}
