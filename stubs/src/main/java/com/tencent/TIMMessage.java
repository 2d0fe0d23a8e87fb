// Stand-in for the Tencent IM SDK's TIMMessage: a message of the in-process IM server. It gets its seq, rand,
// timestamp (seconds, TIMManager's server clock), ids, sender and receive flag when it is stored in a
// conversation, by a send or by TIMManager.deliverMessage; a message can be stored only once.
package com.tencent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();
    private TIMMessageOfflinePushSettings offlinePushSettings;
    private volatile TIMConversation conversation;
    private volatile TIMMessageStatus status = TIMMessageStatus.Sending;
    private volatile boolean read;
    private String sender = "";
    private boolean self;
    private boolean online;
    private long seq;
    private long rand;
    private long timestamp;
    private long uniqueId;
    private TIMGroupReceiveMessageOpt recvFlag = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    /** Adds an element; 0 on success, 1 for a null element or a message already stored. */
    public int addElement(TIMElem elem) {
        if (elem == null || conversation != null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at i, or null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    /** The conversation the message is stored in; null before it is sent or delivered. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public String getMsgId() {
        return uniqueId == 0 ? "" : String.valueOf(uniqueId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMMessagePriority getPriority() {
        return TIMMessagePriority.Normal;
    }

    /** The receiver's option for the group when the message arrived; ReceiveAndNotify for C2C and own ones. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return recvFlag;
    }

    /** Whether it was sent with sendOnlineMessage (for a test's checks). */
    public boolean isOnlineMessage() {
        return online;
    }

    /** The sender's profile from the profile store (nick name and face URL empty when none is stored). */
    public TIMUserProfile getSenderProfile() {
        if (conversation == null) {
            return null;
        }
        return TIMFriendshipManager.getInstance().profileOf(sender);
    }

    /** The sender's member profile in the group (name card empty when not set); null for C2C. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        TIMConversation conv = conversation;
        if (conv == null || conv.getType() != TIMConversationType.Group) {
            return null;
        }
        synchronized (TIMManager.LOCK) {
            return new TIMGroupMemberInfo(TIMGroupManager.getInstance().nameCardLocked(conv.getPeer(), sender));
        }
    }

    /** Removes the message from its conversation; false when it is not stored there. */
    public boolean remove() {
        TIMConversation conv = conversation;
        if (conv == null) {
            return false;
        }
        boolean removed;
        synchronized (TIMManager.LOCK) {
            removed = conv.removeLocked(this);
        }
        if (removed) {
            status = TIMMessageStatus.HasDeleted;
        }
        return removed;
    }

    void prepareElements() throws IOException {
        for (TIMElem elem : elements) {
            elem.prepare();
        }
    }

    void fail() {
        status = TIMMessageStatus.SendFail;
    }

    void markRead() {
        read = true;
    }

    void attach(TIMConversation conversation, String sender, boolean self, boolean online, long seq, long rand,
                long timestamp, long uniqueId, TIMGroupReceiveMessageOpt recvFlag) {
        this.sender = sender;
        this.self = self;
        this.read = self;
        this.online = online;
        this.seq = seq;
        this.rand = rand;
        this.timestamp = timestamp;
        this.uniqueId = uniqueId;
        this.recvFlag = recvFlag;
        this.status = TIMMessageStatus.SendSucc;
        this.conversation = conversation;
    }
}
