// Stand-in for the Tencent IM SDK's TIMConversationType: a conversation is keyed by its type and peer.
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}
