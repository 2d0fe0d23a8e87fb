// Stand-in for the Tencent IM SDK's TIMGroupTipsElem: a group tips event. A test standing in for the server
// builds one and fires it with TIMManager.fireGroupTipsEvent, which fills in the group's name and member count
// from the group store.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {

    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String opUser;
    private final List<String> userList;
    private final List<TIMGroupTipsElemGroupInfo> groupInfoList = new ArrayList<>();
    private final List<TIMGroupTipsElemMemberInfo> memberInfoList = new ArrayList<>();
    private String groupName = "";
    private long memberNum;

    public TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String opUser, List<String> userList) {
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.opUser = opUser;
        this.userList = userList == null ? new ArrayList<String>() : new ArrayList<>(userList);
    }

    public void addGroupInfo(TIMGroupTipsElemGroupInfo info) {
        groupInfoList.add(info);
    }

    public void addMemberInfo(TIMGroupTipsElemMemberInfo info) {
        memberInfoList.add(info);
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return groupInfoList;
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getMemberNum() {
        return memberNum;
    }

    void setGroup(String groupName, long memberNum) {
        this.groupName = groupName;
        this.memberNum = memberNum;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
