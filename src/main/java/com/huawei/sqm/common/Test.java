package com.huawei.sqm.common;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;

import java.util.Map;

/**
 * A test run from a source device, collected once per period. The subclasses are the test
 * types; the type-specific parameters are in the test extension.
 */
public abstract class Test implements MibCollectObj {
    private long id;

    private EnumTestType testType;

    /**
     * Collection period in seconds.
     */
    private long period;

    /**
     * Uuid of the source device.
     */
    private String srcDeviceId;

    private Device srcDevice;

    private TestExt testExt;

    private EnumNqaIpAddrType localIpType;

    private EnumNqaIpAddrType remoteIpType;

    /**
     * Source address of the test packets.
     */
    private String sourceAddress;

    private String vrfName;

    /**
     * Thresholds of the test's indicators, by indicator id: a result value above its indicator's
     * threshold counts as over the threshold.
     */
    private Map<Integer, Double> thresholds;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EnumTestType getTestType() {
        return testType;
    }

    public void setTestType(EnumTestType testType) {
        this.testType = testType;
    }

    @Override
    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public String getSrcDeviceId() {
        return srcDeviceId;
    }

    public void setSrcDeviceId(String srcDeviceId) {
        this.srcDeviceId = srcDeviceId;
    }

    public Device getSrcDevice() {
        return srcDevice;
    }

    /**
     * A source device read from JSON is a network element.
     */
    @JsonDeserialize(as = NetworkElement.class)
    public void setSrcDevice(Device srcDevice) {
        this.srcDevice = srcDevice;
    }

    public TestExt getTestExt() {
        return testExt;
    }

    public void setTestExt(TestExt testExt) {
        this.testExt = testExt;
    }

    public EnumNqaIpAddrType getLocalIpType() {
        return localIpType;
    }

    public void setLocalIpType(EnumNqaIpAddrType localIpType) {
        this.localIpType = localIpType;
    }

    public EnumNqaIpAddrType getRemoteIpType() {
        return remoteIpType;
    }

    public void setRemoteIpType(EnumNqaIpAddrType remoteIpType) {
        this.remoteIpType = remoteIpType;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getVrfName() {
        return vrfName;
    }

    public void setVrfName(String vrfName) {
        this.vrfName = vrfName;
    }

    public Map<Integer, Double> getThresholds() {
        return thresholds;
    }

    public void setThresholds(Map<Integer, Double> thresholds) {
        this.thresholds = thresholds;
    }
}
