/*
 * Holds the ids and name of an NE that is reached through a gateway NE, the gateway's own ids, and
 * the address, port and login used at the gateway. It is a plain bean with no logic. Nothing here
 * checks that the gateway fields are filled, or that the NE and its gateway are different NEs.
 */
package com.huawei.sqm.network.inventory;

/**
 * Access data of an NE reached through a gateway NE rather than directly.
 */
public class NonGatewayNEConfig {
    private String neTopoId;

    private String neName;

    private String nePhysicalId;

    /**
     * The gateway's topo and physical ids mirror the NE's own pair above; the four are kept as
     * separate strings and nothing links them.
     */
    private String gatewayNETopoId;

    private String gatewayNEPhysicalId;

    /**
     * Address of the gateway NE.
     */
    private String ip;

    /**
     * Port at the gateway address; it is 0 when never set, the default of a primitive int, and
     * nothing here falls back to another port.
     */
    private int port;

    private String userName;

    /**
     * The password, encrypted.
     */
    private String password;

    /**
     * Whether the configuration is in effect.
     */
    private boolean effected;

    public String getNeTopoId() {
        return neTopoId;
    }

    public void setNeTopoId(String neTopoId) {
        this.neTopoId = neTopoId;
    }

    public String getNeName() {
        return neName;
    }

    public void setNeName(String neName) {
        this.neName = neName;
    }

    public String getNePhysicalId() {
        return nePhysicalId;
    }

    public void setNePhysicalId(String nePhysicalId) {
        this.nePhysicalId = nePhysicalId;
    }

    public String getGatewayNETopoId() {
        return gatewayNETopoId;
    }

    public void setGatewayNETopoId(String gatewayNETopoId) {
        this.gatewayNETopoId = gatewayNETopoId;
    }

    public String getGatewayNEPhysicalId() {
        return gatewayNEPhysicalId;
    }

    public void setGatewayNEPhysicalId(String gatewayNEPhysicalId) {
        this.gatewayNEPhysicalId = gatewayNEPhysicalId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stored exactly as given; nothing in this class encrypts or decrypts it, so the caller
     * supplies the encrypted form.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * False on a new object until setEffected is called, so a config that was never marked reads
     * as not in effect.
     */
    public boolean isEffected() {
        return effected;
    }

    public void setEffected(boolean effected) {
        this.effected = effected;
    }
}
