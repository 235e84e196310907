/*
 * Holds one static route of a probe as a plain bean; it adds route fields with direct getters and
 * setters to those inherited from ProbeAttachObj, which ProbeVrf and ProbeLocation share.
 */
package com.syberel.cbb.probe.model;

/**
 * Static route configured on a probe.
 */
public class ProbeStaticRoute extends ProbeAttachObj {
    private String ipAddr;
    /**
     * Kept as an int beside a String ipAddr, so an unset mask reads as 0.
     */
    private int ipAddrMask;
    private String gateway;
    private String outInterfaceName;
    /**
     * Stored as a name String; no lookup against ProbeVrf happens here.
     */
    private String vrf;

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public int getIpAddrMask() {
        return ipAddrMask;
    }

    public void setIpAddrMask(int ipAddrMask) {
        this.ipAddrMask = ipAddrMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getOutInterfaceName() {
        return outInterfaceName;
    }

    public void setOutInterfaceName(String outInterfaceName) {
        this.outInterfaceName = outInterfaceName;
    }

    public String getVrf() {
        return vrf;
    }

    public void setVrf(String vrf) {
        this.vrf = vrf;
    }
}
