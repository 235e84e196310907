/*
 * Five text fields set and read one by one; none is checked, parsed or defaulted, so each stays
 * null until set.
 */
package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Registration of an access point with LVS.
 */
public class LvsRegisterInfo {
    private String regionId;
    private String vipAddress;
    /**
     * typeId and accessSystemTypeId are separate values; nothing here ties one to the other.
     */
    private String typeId;
    private String accessSystemTypeId;
    /**
     * The port is text, not a number, so any conversion or range check falls to whoever reads it.
     */
    private String lvsPort;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getVipAddress() {
        return vipAddress;
    }

    public void setVipAddress(String vipAddress) {
        this.vipAddress = vipAddress;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getAccessSystemTypeId() {
        return accessSystemTypeId;
    }

    public void setAccessSystemTypeId(String accessSystemTypeId) {
        this.accessSystemTypeId = accessSystemTypeId;
    }

    public String getLvsPort() {
        return lvsPort;
    }

    public void setLvsPort(String lvsPort) {
        this.lvsPort = lvsPort;
    }
}
