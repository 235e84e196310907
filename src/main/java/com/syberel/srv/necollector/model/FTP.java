/*
 * Holds one FTP/SFTP account setting bound from JSON by Jackson: server name and address, NAT
 * address, account name, encrypted password and its confirmation, home and work directories, an
 * OS-user flag, account type and separate FTP and SFTP ports.
 */
package com.syberel.srv.necollector.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FTP {
    private String servername;

    /**
     * Bound to the JSON key "natIP", not the field name; the setter carries the same mapping.
     */
    @JsonProperty("natIP")
    private String natIp;

    private String ftpName;

    /**
     * Encrypted password; testsftp decrypts it and refuses a null or empty value.
     */
    private String ftpEncP;

    private String confirmftpEncP;

    private String ftpHomeDir;

    private String ftpWorkDir;

    /**
     * A String flag, not a boolean, which is "true" unless JSON or the setter supplies another
     * value.
     */
    private String isOSUser = "true";

    /**
     * Address that testsftp connects to; when null or empty it uses the loopback address.
     */
    private String ftpServerAddress;

    private int ftpAccountType;

    /**
     * Port used for the SFTP session in testsftp, kept apart from ftpPort; it is 0 when never set.
     */
    private int sftpPort;

    private int ftpPort;

    public String getServername() {
        return servername;
    }

    public String getNatIp() {
        return natIp;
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

    public String getIsOSUser() {
        return isOSUser;
    }

    public String getFtpServerAddress() {
        return ftpServerAddress;
    }

    public int getFtpAccountType() {
        return ftpAccountType;
    }

    public int getSftpPort() {
        return sftpPort;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    @JsonProperty("natIP")
    public void setNatIp(String natIp) {
        this.natIp = natIp;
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

    public void setIsOSUser(String isOSUser) {
        this.isOSUser = isOSUser;
    }

    public void setFtpServerAddress(String ftpServerAddress) {
        this.ftpServerAddress = ftpServerAddress;
    }

    public void setFtpAccountType(int ftpAccountType) {
        this.ftpAccountType = ftpAccountType;
    }

    public void setSftpPort(int sftpPort) {
        this.sftpPort = sftpPort;
    }

    public void setFtpPort(int ftpPort) {
        this.ftpPort = ftpPort;
    }
}
