// Stand-in for the Tencent IM SDK's TIMElem: one element of a message.
package com.tencent;

import java.io.IOException;

public abstract class TIMElem {

    public abstract TIMElemType getType();

    /**
     * Runs when the message carrying this element is sent or delivered: the "upload" of file-backed
     * elements. A failure fails the send.
     */
    void prepare() throws IOException {
    }
}
