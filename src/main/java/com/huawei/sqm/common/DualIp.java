package com.huawei.sqm.common;

/**
 * A stored IP address of this service, by kind, with the address it is reached by through NAT.
 */
public class DualIp {
    private long id;

    private EnumIpType ipType;

    private String ipAddress;

    private String natIp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EnumIpType getIpType() {
        return ipType;
    }

    public void setIpType(EnumIpType ipType) {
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
}
