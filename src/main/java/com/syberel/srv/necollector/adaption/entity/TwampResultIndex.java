/*
 * Mutable holder of a TWAMP session id plus separate loss and delay sequence numbers, filled
 * through setters after the empty constructor. Because the fields are ints, any value not yet set
 * reads as 0.
 */
package com.syberel.srv.necollector.adaption.entity;

public class TwampResultIndex {
    private int sessionId;
    private int lossSeqNum;
    private int delaySeqNum;

    public TwampResultIndex() {
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public int getLossSeqNum() {
        return this.lossSeqNum;
    }

    public int getDelaySeqNum() {
        return this.delaySeqNum;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setLossSeqNum(int lossSeqNum) {
        this.lossSeqNum = lossSeqNum;
    }

    public void setDelaySeqNum(int delaySeqNum) {
        this.delaySeqNum = delaySeqNum;
    }
}
