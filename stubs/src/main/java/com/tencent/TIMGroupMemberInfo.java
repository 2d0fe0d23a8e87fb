// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo: a sender's profile inside a group (its name card).
package com.tencent;

public class TIMGroupMemberInfo {

    private final String nameCard;

    TIMGroupMemberInfo(String nameCard) {
        this.nameCard = nameCard == null ? "" : nameCard;
    }

    public String getNameCard() {
        return nameCard;
    }
}
