/*
 * Holds one hop of a trace test round: probe counts, loss ratio, completion times, mean round-trip
 * time and the hop address. resultIndex ties the hop to its round and its TraceTestResult summary,
 * while itemNo places it within the round; TraceTestResultSet keeps hops in the order they are
 * added and does not sort them by itemNo. Every field is written by a plain setter without checks,
 * and the test type is fixed as ICMPTRACE.
 */
package com.huawei.sqm.network.result;

import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.common.TestResult;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;

/**
 * Result of one hop of a trace test run.
 */
public class TraceTestResultDetail extends TestResult {
    /**
     * Round of the test this hop belongs to.
     */
    private int resultIndex;

    /**
     * A long kept apart from the int resultIndex; this class never derives one from the other.
     */
    private long resultId;

    /**
     * Number of the hop, from 1.
     */
    private int itemNo;

    /**
     * Set on its own, apart from itemNo; nothing here keeps the two equal.
     */
    private int curHopCount;

    /**
     * Unlike TwampTestResult, this class has no calculate step, so packetLossRatio holds whatever
     * the caller sets and is not worked out from sentProbes and probeResponses.
     */
    private int sentProbes;

    private int probeResponses;

    private int drops;

    /**
     * Lost probes in percent of those sent.
     */
    private float packetLossRatio;

    /**
     * completionTimeMin and completionTimeMax are written by separate setters and stored as given,
     * with no check that the minimum does not exceed the maximum.
     */
    private int completionTimeMin;

    private int completionTimeMax;

    /**
     * Mean round-trip time; -1 when unknown.
     */
    private int rttAvg;

    /**
     * Stays null until set.
     */
    private String lastGoodProbe;

    /**
     * Says how to read address; the two are set separately and not checked against each other.
     */
    private EnumNqaIpAddrType addressType;

    /**
     * Address of the hop.
     */
    private String address;

    public int getResultIndex() {
        return resultIndex;
    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    public long getResultId() {
        return resultId;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public int getItemNo() {
        return itemNo;
    }

    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    public int getCurHopCount() {
        return curHopCount;
    }

    public void setCurHopCount(int curHopCount) {
        this.curHopCount = curHopCount;
    }

    public int getSentProbes() {
        return sentProbes;
    }

    public void setSentProbes(int sentProbes) {
        this.sentProbes = sentProbes;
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

    public float getPacketLossRatio() {
        return packetLossRatio;
    }

    public void setPacketLossRatio(float packetLossRatio) {
        this.packetLossRatio = packetLossRatio;
    }

    public int getCompletionTimeMin() {
        return completionTimeMin;
    }

    public void setCompletionTimeMin(int completionTimeMin) {
        this.completionTimeMin = completionTimeMin;
    }

    public int getCompletionTimeMax() {
        return completionTimeMax;
    }

    public void setCompletionTimeMax(int completionTimeMax) {
        this.completionTimeMax = completionTimeMax;
    }

    public int getRttAvg() {
        return rttAvg;
    }

    public void setRttAvg(int rttAvg) {
        this.rttAvg = rttAvg;
    }

    public String getLastGoodProbe() {
        return lastGoodProbe;
    }

    public void setLastGoodProbe(String lastGoodProbe) {
        this.lastGoodProbe = lastGoodProbe;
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
     * Same fixed type as TraceTestResult, so hops and summary of one round match.
     */
    @Override
    public EnumTestType getTestType() {
        return EnumTestType.ICMPTRACE;
    }
}
