/*
 * Holds the summary of one round of a trace test as the NE reports it: probe counters, loss
 * figures, the last good path and the target address, each written by a plain setter without
 * checks. The round is tied to its per-hop TraceTestResultDetail entries through resultIndex, and
 * TraceTestResultSet keeps one such summary next to the hops it gathers. The finished state lives
 * in the superclass and reaches it through setIsFinished, which maps a nullable Boolean onto
 * EnumTestFinished.
 */
package com.huawei.sqm.network.result;

import com.huawei.sqm.common.EnumTestFinished;
import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.common.TestResult;
import com.huawei.sqm.network.test.EnumTraceMode;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;

/**
 * Overall result of one trace test run; the hops are TraceTestResultDetail results of the same
 * result index.
 */
public class TraceTestResult extends TestResult {
    /**
     * Round of the test this result belongs to.
     */
    private int resultIndex;

    /**
     * Protocol the trace probed with; getTestType does not read it, so the reported test type
     * stays the same for UDP and ICMP modes.
     */
    private EnumTraceMode msgType;

    private int testAttempts;

    private int curHopCount;

    private int curProbeCount;

    private int probeSends;

    private int probeResponses;

    /**
     * drops, busies, timeouts and sequenceErrors are stored as given; nothing here checks that
     * they add up to probeSends minus probeResponses.
     */
    private int drops;

    private int busies;

    private int timeouts;

    private int sequenceErrors;

    /**
     * Lost probes in percent of those sent.
     */
    private float packetLossRatio;

    /**
     * Loss ratio as the NE reports it.
     */
    private long lostPacketRatio;

    /**
     * Stays null until set; stored as the string given.
     */
    private String lastGoodPath;

    /**
     * Says how to read address; the two are written by separate setters and never checked against
     * each other, so callers set both.
     */
    private EnumNqaIpAddrType addressType;

    private String address;

    public int getResultIndex() {
        return resultIndex;
    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    public EnumTraceMode getMsgType() {
        return msgType;
    }

    public void setMsgType(EnumTraceMode msgType) {
        this.msgType = msgType;
    }

    public int getTestAttempts() {
        return testAttempts;
    }

    public void setTestAttempts(int testAttempts) {
        this.testAttempts = testAttempts;
    }

    public int getCurHopCount() {
        return curHopCount;
    }

    public void setCurHopCount(int curHopCount) {
        this.curHopCount = curHopCount;
    }

    public int getCurProbeCount() {
        return curProbeCount;
    }

    public void setCurProbeCount(int curProbeCount) {
        this.curProbeCount = curProbeCount;
    }

    public int getProbeSends() {
        return probeSends;
    }

    public void setProbeSends(int probeSends) {
        this.probeSends = probeSends;
    }

    public int getProbeResponses() {
        return probeResponses;
    }

    public void setProbeResponses(int probeResponses) {
        this.probeResponses = probeResponses;
    }

    public int getDrops() {
        return drops;
    }

    public void setDrops(int drops) {
        this.drops = drops;
    }

    public int getBusies() {
        return busies;
    }

    public void setBusies(int busies) {
        this.busies = busies;
    }

    public int getTimeouts() {
        return timeouts;
    }

    public void setTimeouts(int timeouts) {
        this.timeouts = timeouts;
    }

    public int getSequenceErrors() {
        return sequenceErrors;
    }

    public void setSequenceErrors(int sequenceErrors) {
        this.sequenceErrors = sequenceErrors;
    }

    public float getPacketLossRatio() {
        return packetLossRatio;
    }

    public void setPacketLossRatio(float packetLossRatio) {
        this.packetLossRatio = packetLossRatio;
    }

    public long getLostPacketRatio() {
        return lostPacketRatio;
    }

    public void setLostPacketRatio(long lostPacketRatio) {
        this.lostPacketRatio = lostPacketRatio;
    }

    public String getLastGoodPath() {
        return lastGoodPath;
    }

    public void setLastGoodPath(String lastGoodPath) {
        this.lastGoodPath = lastGoodPath;
    }

    public EnumNqaIpAddrType getAddressType() {
        return addressType;
    }

    public void setAddressType(EnumNqaIpAddrType addressType) {
        this.addressType = addressType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Fixed as ICMPTRACE, the same value TraceTestResultDetail returns, so a round's summary and
     * its hops carry one test type.
     */
    @Override
    public EnumTestType getTestType() {
        return EnumTestType.ICMPTRACE;
    }

    /**
     * Sets whether the run is finished, as the NE reports it: true gives FINISH, false
     * NO_FINISH, and null leaves the state as it is.
     */
    public void setIsFinished(Boolean isFinished) {
        // The null check must come first: unboxing a null Boolean in the ternary below would throw
        // a NullPointerException instead of leaving the state alone.
        if (isFinished != null) {
            setTestFinished(isFinished ? EnumTestFinished.FINISH : EnumTestFinished.NO_FINISH);
        }
    }
}
