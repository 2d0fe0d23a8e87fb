// Stand-in for the Tencent IM SDK's TIMGroupEventListener: group tips, fired by TIMManager.fireGroupTipsEvent.
package com.tencent;

public interface TIMGroupEventListener {

    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
