package com.huawei.sqm.network.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one round (result index) of a trace test gathered while they arrive: the
 * overall result and the hops. The report time is the time the set was made or last got a hop,
 * in epoch milliseconds.
 */
public class TraceTestResultSet {
    private final int resultIndex;

    private final TraceTestResult result = new TraceTestResult();

    private final List<TraceTestResultDetail> resultItems = new ArrayList<>();

    /**
     * Number of hops of the round, 0 until the last hop has arrived.
     */
    private int totalHopNum;

    private volatile long reportTime = System.currentTimeMillis();

    public TraceTestResultSet(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    public int getResultIndex() {
        return resultIndex;
    }

    public TraceTestResult getResult() {
        return result;
    }

    /**
     * Adds a hop and renews the report time.
     */
    public synchronized void addHop(TraceTestResultDetail hop) {
        resultItems.add(hop);
        reportTime = System.currentTimeMillis();
    }

    /**
     * Returns a copy of the hops added so far.
     */
    public synchronized List<TraceTestResultDetail> getResultItems() {
        return new ArrayList<>(resultItems);
    }

    public synchronized int getTotalHopNum() {
        return totalHopNum;
    }

    public synchronized void setTotalHopNum(int totalHopNum) {
        this.totalHopNum = totalHopNum;
    }

    public long getReportTime() {
        return reportTime;
    }

    @Override
    public synchronized String toString() {
        return "TraceTestResultSet[resultIndex=" + resultIndex + ", testId=" + result.getTestId() + ", hops="
                + resultItems.size() + ", totalHopNum=" + totalHopNum + ", reportTime=" + reportTime + "]";
    }
}
