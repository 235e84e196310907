/*
 * NQA server record: adds address, port, VRF, protocol, direction, negotiation and listen state to
 * the id, probe id and operation status from ProbeAttachObj, and is stored in the table named
 * NqaServer.
 */
package com.syberel.cbb.probe.model;

/**
 * NQA server configured on a probe.
 */
public class NqaServer extends ProbeAttachObj {
    private String svrIP;
    /**
     * No range check, so any int passes; 0 until set.
     */
    private int svrPort;
    private String vrf;
    private EnumServerType svrType;
    /**
     * Sent to the probe by ordinal, as negotiate below is (TWO_WAY 0, ONE_WAY 1; LIGHT 0, FULL 1),
     * so the constant order of both enums must stay.
     */
    private EnumServerSDLFlag serverSDLFlag;
    private NQAServerType negotiate;
    private EnumNqaServerStatus listenStatus;

    public String getSvrIP() {
        return svrIP;
    }

    public void setSvrIP(String svrIP) {
        this.svrIP = svrIP;
    }

    public int getSvrPort() {
        return svrPort;
    }

    public void setSvrPort(int svrPort) {
        this.svrPort = svrPort;
    }

    public String getVrf() {
        return vrf;
    }

    public void setVrf(String vrf) {
        this.vrf = vrf;
    }

    public EnumServerType getSvrType() {
        return svrType;
    }

    public void setSvrType(EnumServerType svrType) {
        this.svrType = svrType;
    }

    public EnumServerSDLFlag getServerSDLFlag() {
        return serverSDLFlag;
    }

    public void setServerSDLFlag(EnumServerSDLFlag serverSDLFlag) {
        this.serverSDLFlag = serverSDLFlag;
    }

    public NQAServerType getNegotiate() {
        return negotiate;
    }

    public void setNegotiate(NQAServerType negotiate) {
        this.negotiate = negotiate;
    }

    public EnumNqaServerStatus getListenStatus() {
        return listenStatus;
    }

    public void setListenStatus(EnumNqaServerStatus listenStatus) {
        this.listenStatus = listenStatus;
    }
}
