// Stand-in for the Tencent IM SDK's TIMGroupTipsElemMemberInfo: one changed member in a ModifyMemberInfo tip.
package com.tencent;

public class TIMGroupTipsElemMemberInfo {

    private final String identifier;
    private final long shutupTime;

    public TIMGroupTipsElemMemberInfo(String identifier, long shutupTime) {
        this.identifier = identifier;
        this.shutupTime = shutupTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getShutupTime() {
        return shutupTime;
    }
}
