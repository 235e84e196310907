package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * Manager or collector address of this service, with an optional NAT address. ipType follows the
 * order of com.huawei.sqm.common.EnumIpType, which it is mapped to by ordinal.
 */
public class DualIp {
    private long id;
    private IpTypeEnum ipType;
    private String ipAddress;
    private String natIp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public IpTypeEnum getIpType() {
        return ipType;
    }

    public void setIpType(IpTypeEnum ipType) {
        this.ipType = ipType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNatIp() {
        return natIp;
    }

    public void setNatIp(String natIp) {
        this.natIp = natIp;
    }

    /**
     * Kind of address; same order as EnumIpType.
     */
    public enum IpTypeEnum {
        COLLECTOR0, MANAGER
    }
}
