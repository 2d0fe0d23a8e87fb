// Stand-in for the Tencent IM SDK's group-tips group-info type: which group field a ModifyGroupInfo tip changed.
package com.tencent;

public enum TIMGroupTipsGroupInfoType {
    ModifyName,
    ModifyIntroduction,
    ModifyNotification,
    ModifyFaceUrl,
    ModifyOwner,
    ModifyCustom
}
