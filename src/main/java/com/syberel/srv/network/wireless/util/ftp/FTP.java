/*
 * Mutable settings bean for one server entry, from server name and account to home and work
 * directories, address, account type and both an sftpPort and an ftpPort. Jackson skips unknown
 * JSON properties when binding into it.
 */
package com.syberel.srv.network.wireless.util.ftp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FTP {

    private String  serverName;
    private String ftpName;
    private String ftpEncP;
    /**
     * Held apart from ftpEncP; nothing in this class compares the two.
     */
    private String confirmftpEncP;
    /**
     * Overload that takes a char array and stores it as a String via String.valueOf; the String
     * overload below stores its value unchanged.
     */
    public void setFtpEncP(char[] ftpEncP) {
        this.ftpEncP = String.valueOf(ftpEncP);
    }
    public void setFtpEncP(String ftpEncP) {
        this.ftpEncP = ftpEncP;
    }
    private String ftpHomeDir;
    private String ftpWorkDir;
    /**
     * Defaults to the string "true", not a boolean, and keeps that text until setIsOSUser replaces
     * it.
     */
    private String isOSUser="true";
    private String ftpServerAddress;
    /**
     * Account type and both ports are ints that read as 0 when never set.
     */
    private int ftpAccountType;
    private int sftpPort;
    private int ftpPort;
    public String getServerName() {
        return serverName;
    }
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    public String getFtpName() {
        return ftpName;
    }
    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }
    public String getFtpEncP() {
        return ftpEncP;
    }
    public String getConfirmftpEncP() {
        return confirmftpEncP;
    }
    public void setConfirmftpEncP(String confirmftpEncP) {
        this.confirmftpEncP = confirmftpEncP;
    }

    public String getFtpHomeDir() {
        return ftpHomeDir;
    }
    public void setFtpHomeDir(String ftpHomeDir) {
        this.ftpHomeDir = ftpHomeDir;
    }
    public String getFtpWorkDir() {
        return ftpWorkDir;
    }
    public void setFtpWorkDir(String ftpWorkDir) {
        this.ftpWorkDir = ftpWorkDir;
    }
    public String getIsOSUser() {
        return isOSUser;
    }
    public void setIsOSUser(String isOSUser) {
        this.isOSUser = isOSUser;
    }
    public String getFtpServerAddress() {
        return ftpServerAddress;
    }
    public void setFtpServerAddress(String ftpServerAddress) {
        this.ftpServerAddress = ftpServerAddress;
    }
    public int getFtpAccountType() {
        return ftpAccountType;
    }
    public void setFtpAccountType(int ftpAccountType) {
        this.ftpAccountType = ftpAccountType;
    }
    public int getSftpPort() {
        return sftpPort;
    }
    public void setSftpPort(int sftpPort) {
        this.sftpPort = sftpPort;
    }
    public int getFtpPort() {
        return ftpPort;
    }
    public void setFtpPort(int ftpPort) {
        this.ftpPort = ftpPort;
    }


}
