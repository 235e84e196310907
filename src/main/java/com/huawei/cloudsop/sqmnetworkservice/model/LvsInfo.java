package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * LVS virtual address and port. The port is kept as text.
 */
public class LvsInfo {
    private String lvsIp;
    private String lvsPort;

    public String getLvsIp() {
        return lvsIp;
    }

    public void setLvsIp(String lvsIp) {
        this.lvsIp = lvsIp;
    }

    public String getLvsPort() {
        return lvsPort;
    }

    public void setLvsPort(String lvsPort) {
        this.lvsPort = lvsPort;
    }
}
