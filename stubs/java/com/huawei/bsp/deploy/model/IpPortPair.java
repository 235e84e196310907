/*
 * Stand-in for the platform's deployment model (com.huawei.bsp.deploy): the internal (IR) address
 * of a process.
 */
package com.huawei.bsp.deploy.model;

/**
 * The address a process is reached at inside the cluster; only the IP is read here.
 */
public class IpPortPair {
    private final String ip;

    public IpPortPair(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
