/*
 * Holds the counts, timing and failure tallies of one TCP ping run, with the pinged address and
 * its address type. It reports its type as TCP ping, which is code 1 in the probe's binary result
 * stream. Unlike the ICMP jitter result, it has no method that derives the loss ratio, so every
 * value, including the ratio, is whatever a caller set.
 */
package com.huawei.sqm.network.result;

import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.common.TestResult;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;

/**
 * Result of one TCP ping test run.
 */
public class TcpPingTestResult extends TestResult {
    /**
     * Kept apart from sentProbes; nothing here relates the number of attempts to probes sent or to
     * responses.
     */
    private int testAttempts;

    private int sentProbes;

    private int probeResponses;

    /**
     * Completion times are whole numbers while the mean round-trip time is a double; nothing here
     * checks that min is at most max or that the mean lies between them.
     */
    private int completionTimeMin;

    private int completionTimeMax;

    /**
     * Mean round-trip time, in milliseconds; -1 when unknown.
     */
    private double rttAvg;

    /**
     * The failure tallies, from disconnects through RTT statistics errors, are stored as set;
     * nothing here sums them or compares them with sentProbes minus probeResponses.
     */
    private int disconnects;

    private int timeouts;

    private int busies;

    private int noConnections;

    private int sequenceErrors;

    private int rttStatsErrors;

    /**
     * Lost packets in percent of those sent.
     */
    private float packetLossRatio;

    /**
     * Set apart from the address; nothing here checks that the address text matches this type.
     */
    private EnumNqaIpAddrType addressType;

    private String address;

    public int getTestAttempts() {
        return testAttempts;
    }

    public void setTestAttempts(int testAttempts) {
        this.testAttempts = testAttempts;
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

    public double getRttAvg() {
        return rttAvg;
    }

    public void setRttAvg(double rttAvg) {
        this.rttAvg = rttAvg;
    }

    public int getDisconnects() {
        return disconnects;
    }

    public void setDisconnects(int disconnects) {
        this.disconnects = disconnects;
    }

    public int getTimeouts() {
        return timeouts;
    }

    public void setTimeouts(int timeouts) {
        this.timeouts = timeouts;
    }

    public int getBusies() {
        return busies;
    }

    public void setBusies(int busies) {
        this.busies = busies;
    }

    public int getNoConnections() {
        return noConnections;
    }

    public void setNoConnections(int noConnections) {
        this.noConnections = noConnections;
    }

    public int getSequenceErrors() {
        return sequenceErrors;
    }

    public void setSequenceErrors(int sequenceErrors) {
        this.sequenceErrors = sequenceErrors;
    }

    public int getRttStatsErrors() {
        return rttStatsErrors;
    }

    public void setRttStatsErrors(int rttStatsErrors) {
        this.rttStatsErrors = rttStatsErrors;
    }

    public float getPacketLossRatio() {
        return packetLossRatio;
    }

    /**
     * No range check or clamp: the caller must supply a percent, e.g. 2 lost of 10 sent is 20.0;
     * the ratio is 0.0 when never set.
     */
    public void setPacketLossRatio(float packetLossRatio) {
        this.packetLossRatio = packetLossRatio;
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

    @Override
    public EnumTestType getTestType() {
        // Fixed constant; TestResult ignores testType when JSON is read back, so a deserialised
        // result gets its type only from this override.
        return EnumTestType.TCPPING;
    }
}
