/*
 * Bean for one account entry inside a HostInfo, bound from JSON by Jackson, which skips unknown
 * properties. It holds the same settings as FTP, but the isOSUser key maps onto the osUser field,
 * which the constructor sets to "true".
 */
package com.syberel.srv.network.wireless.util.ftp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FtpDetail {
    private String serverName;

    private String ftpName;

    private String ftpEncP;
    private String confirmftpEncP;
    public String getconfirmftpEncP(){
        return confirmftpEncP;
    }
    public void setconfirmftpEncP(String confirmftpEncP){
        this.confirmftpEncP = confirmftpEncP;
    }
    /**
     * Stores a char array as a String via String.valueOf, into the same ftpEncP field that
     * setFtpEncP writes.
     */
    public void setFTPENP(char[] ftpEncP) {
        this.ftpEncP = String.valueOf(ftpEncP);
    }
    private String ftpHomeDir;

    private String ftpWorkDir;

    /**
     * The annotation on both this field and its setter binds the JSON key isOSUser to osUser.
     */
    @JsonProperty("isOSUser")
    private String osUser;

    private String ftpServerAddress;

    /**
     * Numeric fields read as 0 when the JSON omits them.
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

    /**
     * Sets osUser to "true" so an entry whose JSON omits isOSUser still carries that value.
     */
    public FtpDetail() {
        osUser = "true";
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

    public void setFtpEncP(String ftpEncP) {
        this.ftpEncP = ftpEncP;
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

    public String getOsUser() {
        return osUser;
    }

    @JsonProperty("isOSUser")
    public void setOsUser(String osUser) {
        this.osUser = osUser;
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
