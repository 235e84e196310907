package com.huawei.sqm.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One result of a test run. Times are epoch milliseconds. Each subclass is the result of one
 * test type and reports that type; in JSON the type is written, and ignored when read back.
 */
@JsonIgnoreProperties(value = "testType", allowGetters = true)
public abstract class TestResult {
    private long testId;

    private long testTime;

    private long reportTime;

    private EnumTestFinished testFinished;

    private EnumTestResultState resultState;

    private EnumTestCompletions completions;

    /**
     * Returns the type of the test this result belongs to.
     */
    public abstract EnumTestType getTestType();

    public long getTestId() {
        return testId;
    }

    public void setTestId(long testId) {
        this.testId = testId;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public EnumTestFinished getTestFinished() {
        return testFinished;
    }

    public void setTestFinished(EnumTestFinished testFinished) {
        this.testFinished = testFinished;
    }

    public EnumTestResultState getResultState() {
        return resultState;
    }

    public void setResultState(EnumTestResultState resultState) {
        this.resultState = resultState;
    }

    public EnumTestCompletions getCompletions() {
        return completions;
    }

    public void setCompletions(EnumTestCompletions completions) {
        this.completions = completions;
    }
}
