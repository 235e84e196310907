/*
 * Registration bean describing this service as an LVS real server: addresses, ports, callback URLs
 * and three single-value enums that fix the mode, name and scheduling. All fields are plain
 * accessors; the ports are Strings and nothing here validates them.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Registration of this service as a real server behind LVS.
 */
public class RsRegisterInfo {
    private String typeId;
    private String backendIp;
    /**
     * No code here ties backendIpNew to backendIp; which of them a caller fills is decided by the
     * code that builds this object.
     */
    private String backendIpNew;
    private String irIp;
    private String backendPort;
    private String lvsPort;
    /**
     * Callback addresses of the real server; LvsConfigResource answers both GET and POST on its
     * heartbeat and config sync paths, so either HTTP method works at the registered URL.
     */
    private String heartbeatUrl;
    private String lvsConfigSyncUrl;
    private LvsModeEnum lvsMode;
    private RealServerNameEnum realServerName;
    private ScheduleAlgorithmEnum scheduleAlgorithm;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getBackendIp() {
        return backendIp;
    }

    public void setBackendIp(String backendIp) {
        this.backendIp = backendIp;
    }

    public String getBackendIpNew() {
        return backendIpNew;
    }

    public void setBackendIpNew(String backendIpNew) {
        this.backendIpNew = backendIpNew;
    }

    public String getIrIp() {
        return irIp;
    }

    public void setIrIp(String irIp) {
        this.irIp = irIp;
    }

    public String getBackendPort() {
        return backendPort;
    }

    public void setBackendPort(String backendPort) {
        this.backendPort = backendPort;
    }

    public String getLvsPort() {
        return lvsPort;
    }

    public void setLvsPort(String lvsPort) {
        this.lvsPort = lvsPort;
    }

    public String getHeartbeatUrl() {
        return heartbeatUrl;
    }

    public void setHeartbeatUrl(String heartbeatUrl) {
        this.heartbeatUrl = heartbeatUrl;
    }

    public String getLvsConfigSyncUrl() {
        return lvsConfigSyncUrl;
    }

    public void setLvsConfigSyncUrl(String lvsConfigSyncUrl) {
        this.lvsConfigSyncUrl = lvsConfigSyncUrl;
    }

    public LvsModeEnum getLvsMode() {
        return lvsMode;
    }

    public void setLvsMode(LvsModeEnum lvsMode) {
        this.lvsMode = lvsMode;
    }

    public RealServerNameEnum getRealServerName() {
        return realServerName;
    }

    public void setRealServerName(RealServerNameEnum realServerName) {
        this.realServerName = realServerName;
    }

    public ScheduleAlgorithmEnum getScheduleAlgorithm() {
        return scheduleAlgorithm;
    }

    public void setScheduleAlgorithm(ScheduleAlgorithmEnum scheduleAlgorithm) {
        this.scheduleAlgorithm = scheduleAlgorithm;
    }

    /**
     * Forwarding mode.
     */
    public enum LvsModeEnum {
        /**
         * TCP is the only constant, so a serialized lvsMode can only be TCP or null.
         */
        TCP
    }

    /**
     * Name of the real server.
     */
    public enum RealServerNameEnum {
        /**
         * A single constant, so no other server name can be expressed through this field.
         */
        SQMNETWORKSERVICE
    }

    /**
     * Scheduling algorithm (round robin).
     */
    public enum ScheduleAlgorithmEnum {
        /**
         * RR is the only algorithm offered; any other needs a new constant here.
         */
        RR
    }
}
