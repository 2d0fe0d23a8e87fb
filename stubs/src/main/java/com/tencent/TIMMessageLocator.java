// Stand-in for the Tencent IM SDK's TIMMessageLocator: finds a stored message by seq, rand, timestamp and
// whether it was sent by the logged-in user (all four must match).
package com.tencent;

public class TIMMessageLocator {

    private long seq;
    private long rand;
    private long timestamp;
    private boolean self;

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    boolean matches(TIMMessage msg) {
        return msg.getSeq() == seq && msg.getRand() == rand && msg.timestamp() == timestamp && msg.isSelf() == self;
    }
}
