package com.huawei.cloudsop.sqmnetworkservice.model;

/**
 * LVS addresses: the virtual address and the address LVS forwards from.
 */
public class LvsInfoData {
    private String vipAddress;
    private String dipAddress;

    public String getVipAddress() {
        return vipAddress;
    }

    public void setVipAddress(String vipAddress) {
        this.vipAddress = vipAddress;
    }

    public String getDipAddress() {
        return dipAddress;
    }

    public void setDipAddress(String dipAddress) {
        this.dipAddress = dipAddress;
    }
}
