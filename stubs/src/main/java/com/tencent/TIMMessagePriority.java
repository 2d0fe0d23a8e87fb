// Stand-in for the Tencent IM SDK's TIMMessagePriority: every message here has Normal priority.
package com.tencent;

public enum TIMMessagePriority {
    Normal
}
