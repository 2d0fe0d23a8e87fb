// Stand-in for the Tencent IM SDK's TIMMessageListener: messages from others, handed over by
// TIMManager.deliverMessage. Returning true stops the remaining listeners from getting them.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
