/*
 * Mutable settings for a PM upload entry: server name, task and upload request names, transfer
 * protocol, period, server address, credentials, port, path and VPN. The accessors are plain
 * except setVpn, which also derives vpnType. The VPN name and type therefore stay consistent only
 * while setVpnType is not called after setVpn.
 */
package com.syberel.srv.necollector.adaption.entity;

import org.apache.commons.lang3.StringUtils;

public class PMEntry {
    /**
     * The vpnType value assigned when setVpn receives a non-empty name.
     */
    private static final int TWO = 2;
    private String serverName;
    private String taskName;
    private String uploadRequestName;
    private String vpn;
    private EnumTransferProtocol transferProtocol;
    private int period;
    private String serverIp;
    private String userName;
    private String password;
    private int port;
    private String path;
    /**
     * 0 when no VPN is set and 2 when one is. Before any setVpn call the field also defaults to 0.
     */
    private int vpnType;

    /**
     * Null or empty input is normalised to null with type 0, so getVpn() returning null means no
     * VPN. For example, setVpn("") leaves vpn null and vpnType 0, while setVpn("a") keeps "a" with
     * vpnType 2. StringUtils.isEmpty does not trim, so " " also gives type 2.
     */
    public void setVpn(String vpn) {
        this.vpn = vpn;
        if (!StringUtils.isEmpty(vpn)) {
            this.vpnType = TWO;
        } else {
            this.vpnType = 0;
            this.vpn = null;
        }
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public String getUploadRequestName() {
        return this.uploadRequestName;
    }

    public String getVpn() {
        return this.vpn;
    }

    public EnumTransferProtocol getTransferProtocol() {
        return this.transferProtocol;
    }

    public int getPeriod() {
        return this.period;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    public int getPort() {
        return this.port;
    }

    public String getPath() {
        return this.path;
    }

    public int getVpnType() {
        return this.vpnType;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setUploadRequestName(String uploadRequestName) {
        this.uploadRequestName = uploadRequestName;
    }

    public void setTransferProtocol(EnumTransferProtocol transferProtocol) {
        this.transferProtocol = transferProtocol;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Overwrites the type that setVpn derived without touching vpn, so the two can disagree if
     * this runs afterwards.
     */
    public void setVpnType(int vpnType) {
        this.vpnType = vpnType;
    }
}
