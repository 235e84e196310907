/*
 * Carries one interface's status and traffic counters as reported by a probe. It holds the up or
 * down state, duplex and bandwidth, then inbound and outbound groups that each hold total,
 * unicast, multicast and broadcast rates plus error and lost packet counts. JAXB binds every field
 * by name in propOrder. All fields are boxed, so a counter the probe leaves out stays null rather
 * than reading as zero.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * State and traffic counters of one interface. {@code ifupdown} is an ordinal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfStat", propOrder = {
    "interfaceName",
    "ifupdown",
    "ifduplex",
    "ifbw",
    "inRate",
    "inUnicastrate",
    "inMulticastrate",
    "inBroadcastrate",
    "inErrpack",
    "inLostpack",
    "outRate",
    "outUnicastrate",
    "outMulticastrate",
    "outBroadcastrate",
    "outErrpack",
    "outLostpack"
})
public class IfStat {

    protected String interfaceName;

    // Integer rather than an enum, unlike ifduplex beside it; the value is stored exactly as
    // received.
    protected Integer ifupdown;

    // Bound through IfDuplexType, so the XML text is half, full or na; any other text does not map
    // to a constant.
    protected IfDuplexType ifduplex;

    // Long counters throughout, so values past Integer.MAX_VALUE, such as 10000000000, fit without
    // overflow; no unit is applied in this class.
    protected Long ifbw;

    // The inbound fields run in the order total, unicast, multicast, broadcast, errors, lost, and
    // the outbound block below repeats that order.
    protected Long inRate;

    protected Long inUnicastrate;

    protected Long inMulticastrate;

    protected Long inBroadcastrate;

    protected Long inErrpack;

    protected Long inLostpack;

    // The outbound block mirrors the inbound fields one for one, so code that handles one
    // direction can be paired field by field with the other.
    protected Long outRate;

    protected Long outUnicastrate;

    protected Long outMulticastrate;

    protected Long outBroadcastrate;

    protected Long outErrpack;

    protected Long outLostpack;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String value) {
        this.interfaceName = value;
    }

    public Integer getIfupdown() {
        return ifupdown;
    }

    public void setIfupdown(Integer value) {
        this.ifupdown = value;
    }

    public IfDuplexType getIfduplex() {
        return ifduplex;
    }

    public void setIfduplex(IfDuplexType value) {
        this.ifduplex = value;
    }

    public Long getIfbw() {
        return ifbw;
    }

    public void setIfbw(Long value) {
        this.ifbw = value;
    }

    public Long getInRate() {
        return inRate;
    }

    public void setInRate(Long value) {
        this.inRate = value;
    }

    public Long getInUnicastrate() {
        return inUnicastrate;
    }

    public void setInUnicastrate(Long value) {
        this.inUnicastrate = value;
    }

    public Long getInMulticastrate() {
        return inMulticastrate;
    }

    public void setInMulticastrate(Long value) {
        this.inMulticastrate = value;
    }

    public Long getInBroadcastrate() {
        return inBroadcastrate;
    }

    public void setInBroadcastrate(Long value) {
        this.inBroadcastrate = value;
    }

    public Long getInErrpack() {
        return inErrpack;
    }

    public void setInErrpack(Long value) {
        this.inErrpack = value;
    }

    public Long getInLostpack() {
        return inLostpack;
    }

    public void setInLostpack(Long value) {
        this.inLostpack = value;
    }

    public Long getOutRate() {
        return outRate;
    }

    public void setOutRate(Long value) {
        this.outRate = value;
    }

    public Long getOutUnicastrate() {
        return outUnicastrate;
    }

    public void setOutUnicastrate(Long value) {
        this.outUnicastrate = value;
    }

    public Long getOutMulticastrate() {
        return outMulticastrate;
    }

    public void setOutMulticastrate(Long value) {
        this.outMulticastrate = value;
    }

    public Long getOutBroadcastrate() {
        return outBroadcastrate;
    }

    public void setOutBroadcastrate(Long value) {
        this.outBroadcastrate = value;
    }

    public Long getOutErrpack() {
        return outErrpack;
    }

    public void setOutErrpack(Long value) {
        this.outErrpack = value;
    }

    public Long getOutLostpack() {
        return outLostpack;
    }

    public void setOutLostpack(Long value) {
        this.outLostpack = value;
    }
}
