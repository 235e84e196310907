/*
 * Describes the reflector row of a TWAMP test on the far NE, holding its row index, local and
 * remote endpoints, a vpn name, an interface index and antiLoop. Each address string is paired
 * with an EnumNqaIpAddrType that says how to read it, and the two are written by separate setters,
 * so callers set both. The class stores values only and, unlike TwampTest, does not extend Test.
 */
package com.huawei.sqm.network.test;

import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;

/**
 * The reflector (responder) side of a TWAMP test, on the far NE.
 */
public class TwampTestReflector {
    /**
     * Index of the reflector row on the NE.
     */
    private int responderId;

    private EnumNqaIpAddrType localIpType;

    private String localIp;

    /**
     * Ports are primitive ints, so an unset port reads as 0; ifIndex and antiLoop are boxed and
     * read as null when unset.
     */
    private int localPort;

    private EnumNqaIpAddrType remoteIpType;

    private String remoteIp;

    private int remotePort;

    /**
     * Stays null until set and is stored as the string given.
     */
    private String vpn;

    private Integer ifIndex;

    private Integer antiLoop;

    public int getResponderId() {
        return responderId;
    }

    public void setResponderId(int responderId) {
        this.responderId = responderId;
    }

    public EnumNqaIpAddrType getLocalIpType() {
        return localIpType;
    }

    public void setLocalIpType(EnumNqaIpAddrType localIpType) {
        this.localIpType = localIpType;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public EnumNqaIpAddrType getRemoteIpType() {
        return remoteIpType;
    }

    public void setRemoteIpType(EnumNqaIpAddrType remoteIpType) {
        this.remoteIpType = remoteIpType;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getVpn() {
        return vpn;
    }

    public void setVpn(String vpn) {
        this.vpn = vpn;
    }

    public Integer getIfIndex() {
        return ifIndex;
    }

    public void setIfIndex(Integer ifIndex) {
        this.ifIndex = ifIndex;
    }

    public Integer getAntiLoop() {
        return antiLoop;
    }

    public void setAntiLoop(Integer antiLoop) {
        this.antiLoop = antiLoop;
    }
}
