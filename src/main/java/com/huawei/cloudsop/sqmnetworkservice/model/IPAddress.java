/*
 * Pairs an address string with an int prefix length; mask reads 0 until set, and no range is
 * enforced.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * IPv4 address with its prefix length.
 */
public class IPAddress {
    private String ip;
    private int mask;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }
}
