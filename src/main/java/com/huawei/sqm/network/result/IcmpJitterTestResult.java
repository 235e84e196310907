/*
 * Holds the delay, jitter, loss and over-threshold counts of one ICMP jitter run, and reports its
 * type as ICMP jitter, which is code 22 in the probe's binary result stream. Most values are
 * stored as they are set. The one derived value is the loss ratio, which calculate works out from
 * the sent and answered counts, so those counts must be set before it is called.
 */
package com.huawei.sqm.network.result;

import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.common.TestResult;

/**
 * Result of one ICMP jitter test run.
 */
public class IcmpJitterTestResult extends TestResult {
    /**
     * Scale that turns the lost fraction into a percent; because it is a float, the whole ratio
     * expression is float arithmetic, and the integer division never truncates the result.
     */
    private static final float PERCENT = 100F;

    /**
     * Number of probes sent; calculate divides by it, and a value of 0 or less leaves the loss
     * ratio unchanged.
     */
    private int sentProbes;

    /**
     * Number of answered probes; it may exceed sentProbes, in which case calculate counts the lost
     * probes as 0.
     */
    private int probeResponses;

    /**
     * Stored as set; calculate ignores it and derives the ratio from the sent and answered counts
     * only.
     */
    private int packetLossSD;

    /**
     * Lost packets in percent of those sent.
     */
    private float packetLossRatio;

    private String destAddress;

    private double minDelay;

    private double maxDelay;

    /**
     * Mean delay; -1 when unknown, like the other delay and jitter values.
     */
    private double delay;

    private double medianRtt;

    private double i95PercentileRtt;

    private double i99PercentileRtt;

    private double jitter;

    private double jitterMax;

    private double jitterMin;

    private double avgJitterSD;

    private double avgJitterDS;

    private double maxJitterSD;

    private double minJitterSD;

    private double maxJitterDS;

    private double minJitterDS;

    private double medianJitter;

    private double i95PercentileJitter;

    private double i99PercentileJitter;

    /**
     * The three over-threshold counts are stored as set; nothing in this class compares result
     * values with the test's thresholds.
     */
    private int numOfOutThresholdLossRatio;

    private int numOfOutThresholdDelay;

    private int numOfOutThresholdJitter;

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

    public int getPacketLossSD() {
        return packetLossSD;
    }

    public void setPacketLossSD(int packetLossSD) {
        this.packetLossSD = packetLossSD;
    }

    public float getPacketLossRatio() {
        return packetLossRatio;
    }

    public void setPacketLossRatio(float packetLossRatio) {
        this.packetLossRatio = packetLossRatio;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public double getMinDelay() {
        return minDelay;
    }

    public void setMinDelay(double minDelay) {
        this.minDelay = minDelay;
    }

    public double getMaxDelay() {
        return maxDelay;
    }

    public void setMaxDelay(double maxDelay) {
        this.maxDelay = maxDelay;
    }

    public double getDelay() {
        return delay;
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public double getMedianRtt() {
        return medianRtt;
    }

    public void setMedianRtt(double medianRtt) {
        this.medianRtt = medianRtt;
    }

    public double getI95PercentileRtt() {
        return i95PercentileRtt;
    }

    public void setI95PercentileRtt(double i95PercentileRtt) {
        this.i95PercentileRtt = i95PercentileRtt;
    }

    public double getI99PercentileRtt() {
        return i99PercentileRtt;
    }

    public void setI99PercentileRtt(double i99PercentileRtt) {
        this.i99PercentileRtt = i99PercentileRtt;
    }

    public double getJitter() {
        return jitter;
    }

    public void setJitter(double jitter) {
        this.jitter = jitter;
    }

    public double getJitterMax() {
        return jitterMax;
    }

    public void setJitterMax(double jitterMax) {
        this.jitterMax = jitterMax;
    }

    public double getJitterMin() {
        return jitterMin;
    }

    public void setJitterMin(double jitterMin) {
        this.jitterMin = jitterMin;
    }

    public double getAvgJitterSD() {
        return avgJitterSD;
    }

    public void setAvgJitterSD(double avgJitterSD) {
        this.avgJitterSD = avgJitterSD;
    }

    public double getAvgJitterDS() {
        return avgJitterDS;
    }

    public void setAvgJitterDS(double avgJitterDS) {
        this.avgJitterDS = avgJitterDS;
    }

    public double getMaxJitterSD() {
        return maxJitterSD;
    }

    public void setMaxJitterSD(double maxJitterSD) {
        this.maxJitterSD = maxJitterSD;
    }

    public double getMinJitterSD() {
        return minJitterSD;
    }

    public void setMinJitterSD(double minJitterSD) {
        this.minJitterSD = minJitterSD;
    }

    public double getMaxJitterDS() {
        return maxJitterDS;
    }

    public void setMaxJitterDS(double maxJitterDS) {
        this.maxJitterDS = maxJitterDS;
    }

    public double getMinJitterDS() {
        return minJitterDS;
    }

    public void setMinJitterDS(double minJitterDS) {
        this.minJitterDS = minJitterDS;
    }

    public double getMedianJitter() {
        return medianJitter;
    }

    public void setMedianJitter(double medianJitter) {
        this.medianJitter = medianJitter;
    }

    public double getI95PercentileJitter() {
        return i95PercentileJitter;
    }

    public void setI95PercentileJitter(double i95PercentileJitter) {
        this.i95PercentileJitter = i95PercentileJitter;
    }

    public double getI99PercentileJitter() {
        return i99PercentileJitter;
    }

    public void setI99PercentileJitter(double i99PercentileJitter) {
        this.i99PercentileJitter = i99PercentileJitter;
    }

    public int getNumOfOutThresholdLossRatio() {
        return numOfOutThresholdLossRatio;
    }

    public void setNumOfOutThresholdLossRatio(int numOfOutThresholdLossRatio) {
        this.numOfOutThresholdLossRatio = numOfOutThresholdLossRatio;
    }

    public int getNumOfOutThresholdDelay() {
        return numOfOutThresholdDelay;
    }

    public void setNumOfOutThresholdDelay(int numOfOutThresholdDelay) {
        this.numOfOutThresholdDelay = numOfOutThresholdDelay;
    }

    public int getNumOfOutThresholdJitter() {
        return numOfOutThresholdJitter;
    }

    public void setNumOfOutThresholdJitter(int numOfOutThresholdJitter) {
        this.numOfOutThresholdJitter = numOfOutThresholdJitter;
    }

    @Override
    public EnumTestType getTestType() {
        // Fixed constant; TestResult ignores testType when JSON is read back, so this override is
        // the only source of the type of a deserialised result.
        return EnumTestType.ICMPJITTER;
    }

    /**
     * Works out the packet loss ratio (percent) from the probes sent and the responses, when
     * probes were sent.
     */
    public void calculate() {
        // Avoids dividing by zero: with no probes sent, the previous ratio stays, which is 0 on a
        // new object.
        if (sentProbes <= 0) {
            return;
        }
        // For example, 10 sent and 7 answered give 100 * 3 / 10 = 30.0. 10 sent and 12 answered
        // give max(-2, 0) = 0, so the ratio is 0.0 and never negative. 3 sent and 2 answered give
        // about 33.33 as a float.
        packetLossRatio = PERCENT * Math.max(sentProbes - probeResponses, 0) / sentProbes;
    }
}
