// Stand-in for the Tencent IM SDK's TIMRefreshListener: conversation refreshes, fired by TIMManager.fireRefresh
// and fireRefreshConversation.
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {

    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
