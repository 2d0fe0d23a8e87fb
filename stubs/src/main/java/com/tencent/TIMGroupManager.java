// Stand-in for the Tencent IM SDK's TIMGroupManager: the groups of the in-process IM server (details, members
// with their name card and receive option, pending join applications). Every call needs a login
// (ERR_NOT_LOGGED_IN); callbacks run at once on the calling thread.
//
// Server side, for a test standing in for the IM server: putGroup, addGroupMember,
// getJoinApplications.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {

    private static final TIMGroupManager instance = new TIMGroupManager();

    private static final class Member {
        String nameCard = "";
        TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    private static final class Group {
        TIMGroupDetailInfo info;
        final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        final LinkedHashSet<String> applications = new LinkedHashSet<>();
    }

    private final Map<String, Group> groups = new HashMap<>();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /**
     * Joins at once when the group's add option is Any (ERR_GROUP_FULL at its member limit), keeps the
     * application when it is Auth, fails with ERR_JOIN_FORBIDDEN when it is Forbid. A member joining again
     * succeeds without change; an unknown group fails with ERR_GROUP_NOT_FOUND.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        int code = 0;
        String desc = null;
        synchronized (TIMManager.LOCK) {
            String user = TIMManager.getInstance().loginUserLocked();
            Group group = groups.get(groupId);
            if (user == null) {
                code = TIMManager.ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (group == null) {
                code = TIMManager.ERR_GROUP_NOT_FOUND;
                desc = "no group " + groupId;
            } else if (!group.members.containsKey(user)) {
                TIMGroupDetailInfo info = group.info;
                if (info.getGroupAddOpt() == TIMGroupAddOpt.Forbid) {
                    code = TIMManager.ERR_JOIN_FORBIDDEN;
                    desc = "group " + groupId + " takes no applications";
                } else if (info.getGroupAddOpt() == TIMGroupAddOpt.Auth) {
                    group.applications.add(user);
                } else if (info.getMaxMemberNum() > 0 && group.members.size() >= info.getMaxMemberNum()) {
                    code = TIMManager.ERR_GROUP_FULL;
                    desc = "group " + groupId + " is full";
                } else {
                    group.members.put(user, new Member());
                }
            }
        }
        TIMManager.finish(callback, code, desc);
    }

    /** Leaves the group; ERR_NOT_GROUP_MEMBER when not a member. */
    public void quitGroup(String groupId, TIMCallBack callback) {
        int code = 0;
        String desc = null;
        synchronized (TIMManager.LOCK) {
            String user = TIMManager.getInstance().loginUserLocked();
            Group group = groups.get(groupId);
            if (user == null) {
                code = TIMManager.ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (group == null || group.members.remove(user) == null) {
                code = TIMManager.ERR_NOT_GROUP_MEMBER;
                desc = "not a member of group " + groupId;
            }
        }
        TIMManager.finish(callback, code, desc);
    }

    /** The details of the known groups among groupIds, in that order (unknown ids are left out). */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        int code = 0;
        String desc = null;
        List<TIMGroupDetailInfo> result = new ArrayList<>();
        synchronized (TIMManager.LOCK) {
            if (TIMManager.getInstance().loginUserLocked() == null) {
                code = TIMManager.ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (groupIds == null) {
                code = TIMManager.ERR_INVALID_PARAMETERS;
                desc = "no group ids";
            } else {
                for (String groupId : groupIds) {
                    TIMGroupDetailInfo info = detailLocked(groupId);
                    if (info != null) {
                        result.add(info);
                    }
                }
            }
        }
        TIMManager.finish(callback, code, desc, result);
    }

    /** Sets the logged-in member's receive option; ERR_NOT_GROUP_MEMBER when not a member. */
    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack callback) {
        int code = 0;
        String desc = null;
        synchronized (TIMManager.LOCK) {
            Member member = selfLocked(groupId);
            if (TIMManager.getInstance().loginUserLocked() == null) {
                code = TIMManager.ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (member == null) {
                code = TIMManager.ERR_NOT_GROUP_MEMBER;
                desc = "not a member of group " + groupId;
            } else if (opt == null) {
                code = TIMManager.ERR_INVALID_PARAMETERS;
                desc = "no receive option";
            } else {
                member.recvOpt = opt;
            }
        }
        TIMManager.finish(callback, code, desc);
    }

    /** The logged-in member's own info; ERR_NOT_GROUP_MEMBER when not a member. */
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> callback) {
        int code = 0;
        String desc = null;
        TIMGroupSelfInfo info = null;
        synchronized (TIMManager.LOCK) {
            Member member = selfLocked(groupId);
            if (TIMManager.getInstance().loginUserLocked() == null) {
                code = TIMManager.ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (member == null) {
                code = TIMManager.ERR_NOT_GROUP_MEMBER;
                desc = "not a member of group " + groupId;
            } else {
                info = new TIMGroupSelfInfo(member.recvOpt);
            }
        }
        TIMManager.finish(callback, code, desc, info);
    }

    // ---------------------------------------------------------------- server side (tests)

    /**
     * Creates the group or replaces its details (members, applications and last message time stay). The
     * owner, when set, becomes a member; a create time of 0 becomes the server time.
     */
    public void putGroup(TIMGroupDetailInfo info) {
        synchronized (TIMManager.LOCK) {
            long now = TIMManager.getInstance().nowSecondsLocked();
            Group group = groups.get(info.getGroupId());
            if (group == null) {
                group = new Group();
                groups.put(info.getGroupId(), group);
            }
            TIMGroupDetailInfo stored = info.copy();
            long lastMsgTime = group.info == null ? 0 : group.info.getLastMsgTime();
            stored.setTimes(info.getCreateTime() == 0 ? now : info.getCreateTime(), now, lastMsgTime);
            group.info = stored;
            String owner = info.getGroupOwner();
            if (owner != null && !owner.isEmpty() && !group.members.containsKey(owner)) {
                group.members.put(owner, new Member());
            }
        }
    }

    /** Adds identifier to the group (or sets its name card), ending any pending application; false: no group. */
    public boolean addGroupMember(String groupId, String identifier, String nameCard) {
        synchronized (TIMManager.LOCK) {
            Group group = groups.get(groupId);
            if (group == null) {
                return false;
            }
            Member member = group.members.get(identifier);
            if (member == null) {
                member = new Member();
                group.members.put(identifier, member);
            }
            member.nameCard = nameCard == null ? "" : nameCard;
            group.applications.remove(identifier);
            return true;
        }
    }

    /** The users whose applications to join the (Auth) group are pending. */
    public List<String> getJoinApplications(String groupId) {
        synchronized (TIMManager.LOCK) {
            Group group = groups.get(groupId);
            return group == null ? new ArrayList<String>() : new ArrayList<>(group.applications);
        }
    }

    // ---------------------------------------------------------------- internals

    void clearLocked() {
        groups.clear();
    }

    /** A copy of the details as the client sees them; null for an unknown group. */
    TIMGroupDetailInfo detailLocked(String groupId) {
        Group group = groups.get(groupId);
        if (group == null) {
            return null;
        }
        TIMGroupDetailInfo info = group.info.copy();
        info.setMemberNum(group.members.size());
        TIMGroupSettings settings = TIMManager.getInstance().groupSettingsLocked();
        List<String> tags = new ArrayList<>();
        if (settings != null && settings.getGroupInfoOptions() != null) {
            tags = settings.getGroupInfoOptions().getCustomTags();
        }
        info.keepCustom(tags);
        return info;
    }

    /** The member's receive option; null when identifier is not a member. */
    TIMGroupReceiveMessageOpt recvOptLocked(String groupId, String identifier) {
        Group group = groups.get(groupId);
        Member member = group == null ? null : group.members.get(identifier);
        return member == null ? null : member.recvOpt;
    }

    String nameCardLocked(String groupId, String identifier) {
        Group group = groups.get(groupId);
        Member member = group == null ? null : group.members.get(identifier);
        return member == null ? "" : member.nameCard;
    }

    void touchLocked(String groupId, long time) {
        Group group = groups.get(groupId);
        if (group != null) {
            group.info.setLastMsgTime(time);
        }
    }

    private Member selfLocked(String groupId) {
        Group group = groups.get(groupId);
        String user = TIMManager.getInstance().loginUserLocked();
        return group == null || user == null ? null : group.members.get(user);
    }

}
