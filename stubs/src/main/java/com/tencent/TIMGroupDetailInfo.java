// Stand-in for the Tencent IM SDK's TIMGroupDetailInfo: a group's details. A test standing in for the server
// fills one with the setters and stores it with TIMGroupManager.putGroup; getGroupDetailInfo hands back
// copies with the current member count, last message time and only the custom fields the client asked for.
package com.tencent;

import java.util.LinkedHashMap;
import java.util.Map;

public class TIMGroupDetailInfo {

    private final String groupId;
    private String groupName = "";
    private String groupType = "";
    private String groupOwner = "";
    private String faceUrl = "";
    private String groupIntroduction = "";
    private String groupNotification = "";
    private TIMGroupAddOpt groupAddOpt = TIMGroupAddOpt.Any;
    private long createTime;
    private long lastInfoTime;
    private long lastMsgTime;
    private long memberNum;
    private long maxMemberNum;
    private Map<String, byte[]> custom = new LinkedHashMap<>();

    public TIMGroupDetailInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    /** The owner becomes a member when the group is stored. */
    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        this.groupIntroduction = groupIntroduction;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    public void setGroupNotification(String groupNotification) {
        this.groupNotification = groupNotification;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return groupAddOpt;
    }

    public void setGroupAddOpt(TIMGroupAddOpt groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
    }

    /** Seconds; putGroup stamps the server time when it is 0. */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** When putGroup last stored the details (seconds). */
    public long getLastInfoTime() {
        return lastInfoTime;
    }

    /** When the last message was stored in the group (seconds), 0 before any. */
    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public long getMemberNum() {
        return memberNum;
    }

    /** 0 means no limit; applyJoinGroup fails with ERR_GROUP_FULL at the limit. */
    public long getMaxMemberNum() {
        return maxMemberNum;
    }

    public void setMaxMemberNum(long maxMemberNum) {
        this.maxMemberNum = maxMemberNum;
    }

    public Map<String, byte[]> getCustom() {
        return custom;
    }

    public void setCustom(String key, byte[] value) {
        custom.put(key, value);
    }

    TIMGroupDetailInfo copy() {
        TIMGroupDetailInfo copy = new TIMGroupDetailInfo(groupId);
        copy.groupName = groupName;
        copy.groupType = groupType;
        copy.groupOwner = groupOwner;
        copy.faceUrl = faceUrl;
        copy.groupIntroduction = groupIntroduction;
        copy.groupNotification = groupNotification;
        copy.groupAddOpt = groupAddOpt;
        copy.createTime = createTime;
        copy.lastInfoTime = lastInfoTime;
        copy.lastMsgTime = lastMsgTime;
        copy.memberNum = memberNum;
        copy.maxMemberNum = maxMemberNum;
        copy.custom = new LinkedHashMap<>(custom);
        return copy;
    }

    void setTimes(long createTime, long lastInfoTime, long lastMsgTime) {
        this.createTime = createTime;
        this.lastInfoTime = lastInfoTime;
        this.lastMsgTime = lastMsgTime;
    }

    void setMemberNum(long memberNum) {
        this.memberNum = memberNum;
    }

    void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    void keepCustom(java.util.List<String> keys) {
        custom.keySet().retainAll(keys);
    }
}
