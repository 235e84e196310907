/*
 * Bean for one real server entry; the port is kept as a String, so any numeric check is left to
 * the code that reads it.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * One registered real server: its backend address and port.
 */
public class QryRsInfo {
    private String backendIp;
    private String backendPort;

    public String getBackendIp() {
        return backendIp;
    }

    public void setBackendIp(String backendIp) {
        this.backendIp = backendIp;
    }

    public String getBackendPort() {
        return backendPort;
    }

    public void setBackendPort(String backendPort) {
        this.backendPort = backendPort;
    }
}
