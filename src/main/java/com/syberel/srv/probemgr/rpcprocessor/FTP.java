/*
 * Jackson-mapped bean for one FTP account in the configuration returned by the FTP config service.
 * Unknown JSON properties are ignored, and the JSON key "isOSUser" maps onto osUser. FtpUtil reads
 * the name, encrypted password, home and work directories from it, and picks the account whose
 * ftpAccountType is 0.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FTP {
    private String ftpName;
    /**
     * Encrypted password text; FtpUtil.getFtpPassword decrypts it with the shared key before use.
     */
    private String ftpEncP;
    private String confirmftpEncP;
    private String ftpHomeDir;
    private String ftpWorkDir;
    @JsonProperty("isOSUser")
    private String osUser = "true";
    private String ftpServerAddress;
    private int ftpAccountType;
    private String servername;
    private int sftpPort;
    private int ftpPort;

    /**
     * Builds the password string from a character array; it holds the same field as setFtpEncP.
     */
    public void setFTPENP(char[] ftpEncPChars) {
        this.ftpEncP = String.valueOf(ftpEncPChars);
    }

    public String getFtpName() {
        return ftpName;
    }

    public String getFtpEncP() {
        return ftpEncP;
    }

    public String getConfirmftpEncP() {
        return confirmftpEncP;
    }

    public String getFtpHomeDir() {
        return ftpHomeDir;
    }

    public String getFtpWorkDir() {
        return ftpWorkDir;
    }

    public String getOsUser() {
        return osUser;
    }

    public String getFtpServerAddress() {
        return ftpServerAddress;
    }

    public int getFtpAccountType() {
        return ftpAccountType;
    }

    public String getServername() {
        return servername;
    }

    public int getSftpPort() {
        return sftpPort;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }

    public void setFtpEncP(String ftpEncP) {
        this.ftpEncP = ftpEncP;
    }

    public void setConfirmftpEncP(String confirmftpEncP) {
        this.confirmftpEncP = confirmftpEncP;
    }

    public void setFtpHomeDir(String ftpHomeDir) {
        this.ftpHomeDir = ftpHomeDir;
    }

    public void setFtpWorkDir(String ftpWorkDir) {
        this.ftpWorkDir = ftpWorkDir;
    }

    @JsonProperty("isOSUser")
    public void setOsUser(String osUser) {
        this.osUser = osUser;
    }

    public void setFtpServerAddress(String ftpServerAddress) {
        this.ftpServerAddress = ftpServerAddress;
    }

    public void setFtpAccountType(int ftpAccountType) {
        this.ftpAccountType = ftpAccountType;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setSftpPort(int sftpPort) {
        this.sftpPort = sftpPort;
    }

    public void setFtpPort(int ftpPort) {
        this.ftpPort = ftpPort;
    }
}
