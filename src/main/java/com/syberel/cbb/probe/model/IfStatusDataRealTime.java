/*
 * Plain data holder for one interface report: each field has one getter and one setter, with no
 * checks or conversion. IfStatusDataHistory extends this class and adds no fields, so adding,
 * renaming or retyping a field here changes the history rows in the same way.
 */
package com.syberel.cbb.probe.model;

/**
 * Latest state and traffic counters of one probe interface (table IfStatusDataRealTime).
 * testTime is the server time of the report.
 */
public class IfStatusDataRealTime {
    /**
     * Primitive, so a row never given an id reads as 0 rather than null.
     */
    private long id;
    /**
     * Also primitive, so it is 0, not null, until set.
     */
    private long externalProbeId;
    private String interfaceName;
    /**
     * EnumDuplexStatus is stored by ordinal (HALF 0, FULL 1, NA 2), so inserting or reordering its
     * constants shifts the meaning of rows already stored; NA marks a missing value.
     */
    private EnumDuplexStatus duplexStatus;
    /**
     * Also stored by ordinal: DOWN 0, UP 1, NA 2, with NA for a missing report.
     */
    private EnumIfStatus interfaceStatus;
    /**
     * Kept as a raw Integer with no enum mapping here; null when the report carries no value.
     */
    private Integer ifupdown;
    /**
     * This counter and every counter below it, up to outLostpack, is a boxed Long, so an absent
     * value stays null and readers must check before unboxing.
     */
    private Long ifbw;
    private Long inRate;
    private Long inUnicastrate;
    private Long inMulticastrate;
    private Long inBroadcastrate;
    private Long inErrpack;
    private Long inLostpack;
    /**
     * The out counters mirror the in counters one for one, in the same order.
     */
    private Long outRate;
    private Long outUnicastrate;
    private Long outMulticastrate;
    private Long outBroadcastrate;
    private Long outErrpack;
    private Long outLostpack;
    /**
     * Primitive long, so an unset report time reads as 0.
     */
    private long testTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExternalProbeId() {
        return externalProbeId;
    }

    public void setExternalProbeId(long externalProbeId) {
        this.externalProbeId = externalProbeId;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public EnumDuplexStatus getDuplexStatus() {
        return duplexStatus;
    }

    public void setDuplexStatus(EnumDuplexStatus duplexStatus) {
        this.duplexStatus = duplexStatus;
    }

    public EnumIfStatus getInterfaceStatus() {
        return interfaceStatus;
    }

    public void setInterfaceStatus(EnumIfStatus interfaceStatus) {
        this.interfaceStatus = interfaceStatus;
    }

    public Integer getIfupdown() {
        return ifupdown;
    }

    public void setIfupdown(Integer ifupdown) {
        this.ifupdown = ifupdown;
    }

    public Long getIfbw() {
        return ifbw;
    }

    public void setIfbw(Long ifbw) {
        this.ifbw = ifbw;
    }

    public Long getInRate() {
        return inRate;
    }

    public void setInRate(Long inRate) {
        this.inRate = inRate;
    }

    public Long getInUnicastrate() {
        return inUnicastrate;
    }

    public void setInUnicastrate(Long inUnicastrate) {
        this.inUnicastrate = inUnicastrate;
    }

    public Long getInMulticastrate() {
        return inMulticastrate;
    }

    public void setInMulticastrate(Long inMulticastrate) {
        this.inMulticastrate = inMulticastrate;
    }

    public Long getInBroadcastrate() {
        return inBroadcastrate;
    }

    public void setInBroadcastrate(Long inBroadcastrate) {
        this.inBroadcastrate = inBroadcastrate;
    }

    public Long getInErrpack() {
        return inErrpack;
    }

    public void setInErrpack(Long inErrpack) {
        this.inErrpack = inErrpack;
    }

    public Long getInLostpack() {
        return inLostpack;
    }

    public void setInLostpack(Long inLostpack) {
        this.inLostpack = inLostpack;
    }

    public Long getOutRate() {
        return outRate;
    }

    public void setOutRate(Long outRate) {
        this.outRate = outRate;
    }

    public Long getOutUnicastrate() {
        return outUnicastrate;
    }

    public void setOutUnicastrate(Long outUnicastrate) {
        this.outUnicastrate = outUnicastrate;
    }

    public Long getOutMulticastrate() {
        return outMulticastrate;
    }

    public void setOutMulticastrate(Long outMulticastrate) {
        this.outMulticastrate = outMulticastrate;
    }

    public Long getOutBroadcastrate() {
        return outBroadcastrate;
    }

    public void setOutBroadcastrate(Long outBroadcastrate) {
        this.outBroadcastrate = outBroadcastrate;
    }

    public Long getOutErrpack() {
        return outErrpack;
    }

    public void setOutErrpack(Long outErrpack) {
        this.outErrpack = outErrpack;
    }

    public Long getOutLostpack() {
        return outLostpack;
    }

    public void setOutLostpack(Long outLostpack) {
        this.outLostpack = outLostpack;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }
}
