/*
 * Holds the SNMP access settings of an NE for both v2c and v3 in one bean. The version field tells
 * which group applies: the communities for v2c, and the user, context, protocols and passwords for
 * v3. Setting one group never clears the other, so fields of the version not in use keep whatever
 * was set. There is no logic beyond getters and setters.
 */
package com.huawei.sqm.network.inventory;

/**
 * SNMP access parameters of an NE. Passwords are stored encrypted.
 */
public class SnmpProtocolPara {
    /**
     * SNMPv3 authentication protocols.
     */
    public enum AuthProtocal {
        /**
         * Five authentication choices; nothing here ties a choice to a privacy protocol or checks
         * that a v3 setting has one at all.
         */
        HMAC_MD5,
        HMAC_SHA,
        SHA2_256,
        SHA2_384,
        SHA2_512
    }

    /**
     * SNMPv3 privacy protocols.
     */
    public enum EncryptProtocal {
        /**
         * Five privacy choices; nothing in this class requires a privacy protocol to come with an
         * authentication protocol or a password.
         */
        DES56,
        DES3,
        AES128,
        AES192,
        AES256
    }

    /**
     * Null until set; nothing here defaults it to either version, so a caller must set it before
     * choosing which field group to read.
     */
    private EnumSnmpVersion versionID;

    /**
     * Agent port of the NE; it is 0 when unset, the int default, and no standard SNMP port is
     * filled in here.
     */
    private int port;

    /**
     * Community for reads (v2c).
     */
    private String readCommunity;

    /**
     * Community for writes (v2c).
     */
    private String writeCommunity;

    /**
     * User name (v3).
     */
    private String secureUserName;

    /**
     * Context name (v3).
     */
    private String contextName;

    /**
     * Authentication protocol (v3).
     */
    private AuthProtocal authProtocal;

    /**
     * Authentication password (v3), encrypted.
     */
    private String authPassword;

    /**
     * Privacy protocol (v3).
     */
    private EncryptProtocal encryptProtocal;

    /**
     * Privacy password (v3), encrypted.
     */
    private String encryptPassword;

    public EnumSnmpVersion getVersionID() {
        return versionID;
    }

    public void setVersionID(EnumSnmpVersion versionID) {
        this.versionID = versionID;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getReadCommunity() {
        return readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public String getWriteCommunity() {
        return writeCommunity;
    }

    public void setWriteCommunity(String writeCommunity) {
        this.writeCommunity = writeCommunity;
    }

    public String getSecureUserName() {
        return secureUserName;
    }

    public void setSecureUserName(String secureUserName) {
        this.secureUserName = secureUserName;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public AuthProtocal getAuthProtocal() {
        return authProtocal;
    }

    public void setAuthProtocal(AuthProtocal authProtocal) {
        this.authProtocal = authProtocal;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public EncryptProtocal getEncryptProtocal() {
        return encryptProtocal;
    }

    public void setEncryptProtocal(EncryptProtocal encryptProtocal) {
        this.encryptProtocal = encryptProtocal;
    }

    public String getEncryptPassword() {
        return encryptPassword;
    }

    /**
     * Stored as given; like the authentication password, this class neither encrypts nor decrypts
     * it.
     */
    public void setEncryptPassword(String encryptPassword) {
        this.encryptPassword = encryptPassword;
    }
}
