// Stand-in for the Tencent IM SDK's TIMConversation: one conversation of the logged-in account in the
// in-process IM server, keyed by type and peer. It keeps every message sent through it or delivered to it,
// oldest first; history, unread counts and locating read from that store. Callbacks run at once on the
// calling thread.
package com.tencent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long nextSeq = 1;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Messages from others not yet marked read. */
    public long getUnreadMessageNum() {
        synchronized (TIMManager.LOCK) {
            long unread = 0;
            for (TIMMessage msg : messages) {
                if (!msg.isSelf() && !msg.isRead()) {
                    unread++;
                }
            }
            return unread;
        }
    }

    public void setReadMessage() {
        synchronized (TIMManager.LOCK) {
            for (TIMMessage msg : messages) {
                msg.markRead();
            }
        }
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        synchronized (TIMManager.LOCK) {
            return newestBeforeLocked(messages.size(), count);
        }
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, false, callback);
    }

    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, true, callback);
    }

    /**
     * Up to count messages, newest first: the newest ones when lastMsg is null, else the ones stored before
     * lastMsg. A lastMsg not stored in this conversation is an error.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> result = null;
        synchronized (TIMManager.LOCK) {
            int end = lastMsg == null ? messages.size() : indexOfLocked(lastMsg);
            if (end >= 0) {
                result = newestBeforeLocked(end, count);
            }
        }
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onError(TIMManager.ERR_MESSAGE_NOT_FOUND, "message is not in this conversation");
        } else {
            callback.onSuccess(result);
        }
    }

    /** The stored messages that the locators name, in locator order; those not found are left out. */
    public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> result = new ArrayList<>();
        if (locators != null) {
            synchronized (TIMManager.LOCK) {
                for (TIMMessageLocator locator : locators) {
                    for (TIMMessage msg : messages) {
                        if (locator != null && locator.matches(msg)) {
                            result.add(msg);
                            break;
                        }
                    }
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (locators == null) {
            callback.onError(TIMManager.ERR_INVALID_PARAMETERS, "no locators");
        } else {
            callback.onSuccess(result);
        }
    }

    private void send(TIMMessage msg, boolean online, TIMValueCallBack<TIMMessage> callback) {
        int code = 0;
        String desc = null;
        synchronized (TIMManager.LOCK) {
            TIMManager manager = TIMManager.getInstance();
            if (msg == null || msg.getElementCount() == 0) {
                code = TIMManager.ERR_INVALID_MESSAGE;
                desc = "message has no elements";
            } else if (msg.getConversation() != null) {
                code = TIMManager.ERR_INVALID_MESSAGE;
                desc = "message was already sent";
            } else if (!owner.equals(manager.loginUserLocked())) {
                code = TIMManager.ERR_NOT_LOGGED_IN;
                desc = "not logged in as " + owner;
            } else if (type == TIMConversationType.Group
                    && TIMGroupManager.getInstance().recvOptLocked(peer, owner) == null) {
                code = TIMManager.ERR_NOT_GROUP_MEMBER;
                desc = "not a member of group " + peer;
            } else {
                try {
                    msg.prepareElements();
                    storeLocked(msg, owner, online, TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                } catch (IOException e) {
                    code = TIMManager.ERR_FILE;
                    desc = e.getMessage();
                }
            }
            if (code != 0 && msg != null && msg.getConversation() == null) {
                msg.fail();
            }
        }
        TIMManager.getInstance().log(code == 0 ? TIMLogLevel.INFO : TIMLogLevel.WARN,
                "send to " + type + "/" + peer + (code == 0 ? " ok" : " failed: " + code + " " + desc));
        TIMManager.finish(callback, code, desc, msg);
    }

    void storeLocked(TIMMessage msg, String sender, boolean online, TIMGroupReceiveMessageOpt recvFlag) {
        TIMManager manager = TIMManager.getInstance();
        long now = manager.nowSecondsLocked();
        msg.attach(this, sender, owner.equals(sender), online, nextSeq++, manager.nextRandLocked(), now,
                manager.nextUniqueIdLocked(), recvFlag);
        messages.add(msg);
        if (type == TIMConversationType.Group) {
            TIMGroupManager.getInstance().touchLocked(peer, now);
        }
    }

    boolean removeLocked(TIMMessage msg) {
        int index = indexOfLocked(msg);
        if (index < 0) {
            return false;
        }
        messages.remove(index);
        return true;
    }

    private int indexOfLocked(TIMMessage msg) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i) == msg) {
                return i;
            }
        }
        return -1;
    }

    private List<TIMMessage> newestBeforeLocked(int end, long count) {
        List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        return result;
    }
}
