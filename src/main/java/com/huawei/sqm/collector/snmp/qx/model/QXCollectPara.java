package com.huawei.sqm.collector.snmp.qx.model;

/**
 * Request to collect a result file from a non-gateway NE through its gateway NE (QX).
 */
public class QXCollectPara {
    private String empIP;

    private QXFileInfo fileinfo;

    private QxNeInfo neInfo;

    public String getEmpIP() {
        return empIP;
    }

    public void setEmpIP(String empIP) {
        this.empIP = empIP;
    }

    public QXFileInfo getFileinfo() {
        return fileinfo;
    }

    public void setFileinfo(QXFileInfo fileinfo) {
        this.fileinfo = fileinfo;
    }

    public QxNeInfo getNeInfo() {
        return neInfo;
    }

    public void setNeInfo(QxNeInfo neInfo) {
        this.neInfo = neInfo;
    }
}
