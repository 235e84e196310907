/*
 * Jackson target for one host in the FTP configuration, carrying its name and FTP accounts;
 * FtpUtil reads the accounts only from the first host.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import java.util.List;

/**
 * <主机信息类>
 *
 */
public class HostInfo {

    /**
     * ftp列表
     */
    private List<FTP> ftpdetails;

    /**
     * 主机地址名
     */
    private String hostName;

    /**
     * @return ftpdetails
     */
    public List<FTP> getFtpdetails() {
        // May be null or empty; FtpUtil checks for both before searching the accounts.
        return ftpdetails;
    }

    /**
     * @return hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * @param ftpdetails 设置FTP详情[ftpdetails]
     */
    public void setFtpdetails(List<FTP> ftpdetails) {
        this.ftpdetails = ftpdetails;
    }

    /**
     * @param hostName 设置主机地址名
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
