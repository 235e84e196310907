/*
 * Holds the measures of one TWAMP test run: probe, loss and error counts, ratios, delay,
 * round-trip and jitter statistics with SD and DS variants, rValue, mos and counts of
 * out-of-threshold events. Nearly every field is written by a plain setter; calculate is the one
 * method that derives values, rewriting lossPkts and packetLossRatio from sentProbes and
 * probeResponses. calculate must therefore run after those two counts are set, and it overwrites
 * any loss values set before it. The test type is fixed as TWAMP.
 */
package com.huawei.sqm.network.result;

import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.common.TestResult;

/**
 * Result of one TWAMP test run.
 */
public class TwampTestResult extends TestResult {
    /**
     * Scale to a percentage in calculate; being a float, it makes the whole expression float so
     * the division keeps fractions instead of truncating.
     */
    private static final float PERCENT = 100F;

    /**
     * Id of the parent test.
     */
    private long superTestId;

    private long resInsId;

    /**
     * Time the result was taken in, epoch milliseconds.
     */
    private long insertTimeId;

    /**
     * Unit of the raw times the probe sent: 0 ms, 1 us, 2 units of 10 ns.
     */
    private int timeType;

    /**
     * Divisor in calculate; when 0 or negative, calculate returns early and leaves lossPkts and
     * packetLossRatio as they were.
     */
    private int sentProbes;

    /**
     * calculate subtracts this from sentProbes; a larger value clamps the loss to 0 rather than
     * letting it go negative.
     */
    private int probeResponses;

    /**
     * Packets lost: sent minus responses.
     */
    private int lossPkts;

    /**
     * Not used by calculate; drops is kept only as set and does not feed lossPkts or
     * packetLossRatio.
     */
    private int drops;

    /**
     * errors and errorPktCount are two separate counts stored side by side; neither takes part in
     * calculate.
     */
    private int errors;

    private int errorPktCount;

    /**
     * packetLossSD, packetLossDS and packetLossUnknown are not summed into lossPkts; calculate
     * takes lossPkts from sent minus responses only, so the two may differ.
     */
    private int packetLossSD;

    private int packetLossDS;

    private int packetLossUnknown;

    /**
     * Lost packets in percent of those sent.
     */
    private float packetLossRatio;

    /**
     * pktDONum and pktDORatio, like pktOverlapNum and pktOverlapRatio, are a count and a ratio set
     * independently; no method here works the ratio out from the count.
     */
    private int pktDONum;

    private float pktDORatio;

    private int pktOverlapNum;

    private float pktOverlapRatio;

    /**
     * Mean delay; -1 when unknown, like the other delay and jitter values.
     */
    private double delay;

    /**
     * Stored as given; -1 here means unknown as for delay, so a consumer must test for it before
     * taking maxima or averages across runs.
     */
    private double rttMax;

    private double rttMin;

    /**
     * medianRtt, i95PercentileRtt and i99PercentileRtt are stored as reported; this class holds no
     * samples to compute them from.
     */
    private double medianRtt;

    private double i95PercentileRtt;

    private double i99PercentileRtt;

    /**
     * Minimum, maximum and average delay come as separate SD and DS triples; nothing checks that
     * min is at most avg and avg at most max.
     */
    private double minDelaySD;

    private double maxDelaySD;

    private double avgDelaySD;

    private double minDelayDS;

    private double maxDelayDS;

    private double avgDelayDS;

    /**
     * The OfPositives and OfNegatives groups hold a min, max and average for each of SD and DS,
     * twelve doubles in all, each written only by its own setter.
     */
    private double minOfPositivesSD;

    private double maxOfPositivesSD;

    private double avgOfPositivesSD;

    private double minOfNegativesSD;

    private double maxOfNegativesSD;

    private double avgOfNegativesSD;

    private double minOfPositivesDS;

    private double maxOfPositivesDS;

    private double avgOfPositivesDS;

    private double minOfNegativesDS;

    private double maxOfNegativesDS;

    private double avgOfNegativesDS;

    /**
     * jitter, jitterMax and jitterMin are overall values kept apart from the SD and DS jitter
     * triples below; none is derived from the others here.
     */
    private double jitter;

    private double jitterMax;

    private double jitterMin;

    private double avgJitterSD;

    private double maxJitterSD;

    private double minJitterSD;

    private double avgJitterDS;

    private double maxJitterDS;

    private double minJitterDS;

    /**
     * medianJitter and the two percentile jitter values are stored as reported, like their
     * round-trip counterparts.
     */
    private double medianJitter;

    private double i95PercentileJitter;

    private double i99PercentileJitter;

    /**
     * jitterOut and jitterIn are floats, unlike the double jitter fields, so they keep only float
     * precision.
     */
    private float jitterOut;

    private float jitterIn;

    /**
     * rValue and mos are stored as given; no method here computes them from delay, jitter or loss.
     */
    private float rValue;

    private float mos;

    /**
     * Five counters, one each for loss ratio, delay, jitter, rValue and mos; the thresholds they
     * are counted against are not held in this class.
     */
    private int numOfOutThresholdLossRatio;

    private int numOfOutThresholdDelay;

    private int numOfOutThresholdJitter;

    private int numOfOutThresholdRValue;

    private int numOfOutThresholdMos;

    public long getSuperTestId() {
        return superTestId;
    }

    public void setSuperTestId(long superTestId) {
        this.superTestId = superTestId;
    }

    public long getResInsId() {
        return resInsId;
    }

    public void setResInsId(long resInsId) {
        this.resInsId = resInsId;
    }

    public long getInsertTimeId() {
        return insertTimeId;
    }

    public void setInsertTimeId(long insertTimeId) {
        this.insertTimeId = insertTimeId;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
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

    public int getLossPkts() {
        return lossPkts;
    }

    public void setLossPkts(int lossPkts) {
        this.lossPkts = lossPkts;
    }

    public int getDrops() {
        return drops;
    }

    public void setDrops(int drops) {
        this.drops = drops;
    }

    public int getErrors() {
        return errors;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }

    public int getErrorPktCount() {
        return errorPktCount;
    }

    public void setErrorPktCount(int errorPktCount) {
        this.errorPktCount = errorPktCount;
    }

    public int getPacketLossSD() {
        return packetLossSD;
    }

    public void setPacketLossSD(int packetLossSD) {
        this.packetLossSD = packetLossSD;
    }

    public int getPacketLossDS() {
        return packetLossDS;
    }

    public void setPacketLossDS(int packetLossDS) {
        this.packetLossDS = packetLossDS;
    }

    public int getPacketLossUnknown() {
        return packetLossUnknown;
    }

    public void setPacketLossUnknown(int packetLossUnknown) {
        this.packetLossUnknown = packetLossUnknown;
    }

    public float getPacketLossRatio() {
        return packetLossRatio;
    }

    public void setPacketLossRatio(float packetLossRatio) {
        this.packetLossRatio = packetLossRatio;
    }

    public int getPktDONum() {
        return pktDONum;
    }

    public void setPktDONum(int pktDONum) {
        this.pktDONum = pktDONum;
    }

    public float getPktDORatio() {
        return pktDORatio;
    }

    public void setPktDORatio(float pktDORatio) {
        this.pktDORatio = pktDORatio;
    }

    public int getPktOverlapNum() {
        return pktOverlapNum;
    }

    public void setPktOverlapNum(int pktOverlapNum) {
        this.pktOverlapNum = pktOverlapNum;
    }

    public float getPktOverlapRatio() {
        return pktOverlapRatio;
    }

    public void setPktOverlapRatio(float pktOverlapRatio) {
        this.pktOverlapRatio = pktOverlapRatio;
    }

    public double getDelay() {
        return delay;
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public double getRttMax() {
        return rttMax;
    }

    public void setRttMax(double rttMax) {
        this.rttMax = rttMax;
    }

    public double getRttMin() {
        return rttMin;
    }

    public void setRttMin(double rttMin) {
        this.rttMin = rttMin;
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

    public double getMinDelaySD() {
        return minDelaySD;
    }

    public void setMinDelaySD(double minDelaySD) {
        this.minDelaySD = minDelaySD;
    }

    public double getMaxDelaySD() {
        return maxDelaySD;
    }

    public void setMaxDelaySD(double maxDelaySD) {
        this.maxDelaySD = maxDelaySD;
    }

    public double getAvgDelaySD() {
        return avgDelaySD;
    }

    public void setAvgDelaySD(double avgDelaySD) {
        this.avgDelaySD = avgDelaySD;
    }

    public double getMinDelayDS() {
        return minDelayDS;
    }

    public void setMinDelayDS(double minDelayDS) {
        this.minDelayDS = minDelayDS;
    }

    public double getMaxDelayDS() {
        return maxDelayDS;
    }

    public void setMaxDelayDS(double maxDelayDS) {
        this.maxDelayDS = maxDelayDS;
    }

    public double getAvgDelayDS() {
        return avgDelayDS;
    }

    public void setAvgDelayDS(double avgDelayDS) {
        this.avgDelayDS = avgDelayDS;
    }

    public double getMinOfPositivesSD() {
        return minOfPositivesSD;
    }

    public void setMinOfPositivesSD(double minOfPositivesSD) {
        this.minOfPositivesSD = minOfPositivesSD;
    }

    public double getMaxOfPositivesSD() {
        return maxOfPositivesSD;
    }

    public void setMaxOfPositivesSD(double maxOfPositivesSD) {
        this.maxOfPositivesSD = maxOfPositivesSD;
    }

    public double getAvgOfPositivesSD() {
        return avgOfPositivesSD;
    }

    public void setAvgOfPositivesSD(double avgOfPositivesSD) {
        this.avgOfPositivesSD = avgOfPositivesSD;
    }

    public double getMinOfNegativesSD() {
        return minOfNegativesSD;
    }

    public void setMinOfNegativesSD(double minOfNegativesSD) {
        this.minOfNegativesSD = minOfNegativesSD;
    }

    public double getMaxOfNegativesSD() {
        return maxOfNegativesSD;
    }

    public void setMaxOfNegativesSD(double maxOfNegativesSD) {
        this.maxOfNegativesSD = maxOfNegativesSD;
    }

    public double getAvgOfNegativesSD() {
        return avgOfNegativesSD;
    }

    public void setAvgOfNegativesSD(double avgOfNegativesSD) {
        this.avgOfNegativesSD = avgOfNegativesSD;
    }

    public double getMinOfPositivesDS() {
        return minOfPositivesDS;
    }

    public void setMinOfPositivesDS(double minOfPositivesDS) {
        this.minOfPositivesDS = minOfPositivesDS;
    }

    public double getMaxOfPositivesDS() {
        return maxOfPositivesDS;
    }

    public void setMaxOfPositivesDS(double maxOfPositivesDS) {
        this.maxOfPositivesDS = maxOfPositivesDS;
    }

    public double getAvgOfPositivesDS() {
        return avgOfPositivesDS;
    }

    public void setAvgOfPositivesDS(double avgOfPositivesDS) {
        this.avgOfPositivesDS = avgOfPositivesDS;
    }

    public double getMinOfNegativesDS() {
        return minOfNegativesDS;
    }

    public void setMinOfNegativesDS(double minOfNegativesDS) {
        this.minOfNegativesDS = minOfNegativesDS;
    }

    public double getMaxOfNegativesDS() {
        return maxOfNegativesDS;
    }

    public void setMaxOfNegativesDS(double maxOfNegativesDS) {
        this.maxOfNegativesDS = maxOfNegativesDS;
    }

    public double getAvgOfNegativesDS() {
        return avgOfNegativesDS;
    }

    public void setAvgOfNegativesDS(double avgOfNegativesDS) {
        this.avgOfNegativesDS = avgOfNegativesDS;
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

    public double getAvgJitterDS() {
        return avgJitterDS;
    }

    public void setAvgJitterDS(double avgJitterDS) {
        this.avgJitterDS = avgJitterDS;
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

    public float getJitterOut() {
        return jitterOut;
    }

    public void setJitterOut(float jitterOut) {
        this.jitterOut = jitterOut;
    }

    public float getJitterIn() {
        return jitterIn;
    }

    public void setJitterIn(float jitterIn) {
        this.jitterIn = jitterIn;
    }

    public float getRValue() {
        return rValue;
    }

    public void setRValue(float rValue) {
        this.rValue = rValue;
    }

    public float getMos() {
        return mos;
    }

    public void setMos(float mos) {
        this.mos = mos;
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

    public int getNumOfOutThresholdRValue() {
        return numOfOutThresholdRValue;
    }

    public void setNumOfOutThresholdRValue(int numOfOutThresholdRValue) {
        this.numOfOutThresholdRValue = numOfOutThresholdRValue;
    }

    public int getNumOfOutThresholdMos() {
        return numOfOutThresholdMos;
    }

    public void setNumOfOutThresholdMos(int numOfOutThresholdMos) {
        this.numOfOutThresholdMos = numOfOutThresholdMos;
    }

    /**
     * Fixed as TWAMP whatever the fields hold.
     */
    @Override
    public EnumTestType getTestType() {
        return EnumTestType.TWAMP;
    }

    /**
     * Works out the packet loss ratio (percent) from the probes sent and the responses, when
     * probes were sent. The lost packets are set
     * likewise.
     */
    public void calculate() {
        // Without this guard, 0 sent probes would make the float division below yield NaN (0/0) or
        // Infinity instead of failing, and both values would be written back.
        if (sentProbes <= 0) {
            return;
        }
        // Clamped at 0 when more responses than probes arrive: 10 sent and 12 responses gives 0
        // lost, not -2.
        lossPkts = Math.max(sentProbes - probeResponses, 0);
        // 100F * lossPkts is a float, so the division keeps fractions: 3 lost of 8 sent gives 300
        // / 8 = 37.5, where int arithmetic would give 37.
        packetLossRatio = PERCENT * lossPkts / sentProbes;
    }
}
