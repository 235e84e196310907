package com.huawei.sqm.chart;

/**
 * One point of a performance line chart: a time (epoch milliseconds) and the value then.
 */
public class LineChartData {
    private long time;

    private Double value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
