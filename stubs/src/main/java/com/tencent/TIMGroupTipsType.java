// Stand-in for the Tencent IM SDK's TIMGroupTipsType: the kind of a group tips event.
package com.tencent;

public enum TIMGroupTipsType {
    ModifyGroupInfo,
    ModifyMemberInfo
}
