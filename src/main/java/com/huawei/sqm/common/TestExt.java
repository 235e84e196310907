package com.huawei.sqm.common;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Parameters of a test that depend on its type; each test type has its own subclass. Its JSON
 * form carries the concrete class name (property "@class").
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public abstract class TestExt {
    /**
     * Interval between two runs of the test, in seconds.
     */
    private Integer frequency;

    /**
     * Time a run waits for answers, in seconds.
     */
    private Integer timeout;

    /**
     * Size of a test packet's payload, in bytes.
     */
    private Integer dataSize;

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer getDataSize() {
        return dataSize;
    }

    public void setDataSize(Integer dataSize) {
        this.dataSize = dataSize;
    }
}
