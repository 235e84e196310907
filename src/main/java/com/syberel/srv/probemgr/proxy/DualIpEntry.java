/*
 * Holds one stored record of an IP address of a given network type and its mapped address, under
 * the entity name DualIp, with plain getters and setters and no logic of its own.
 */
package com.syberel.srv.probemgr.proxy;

import com.huawei.sqm.common.EnumIpType;
import com.huawei.sqm.persistence.SqmEntity;

import org.hibernate.validator.constraints.Length;

@SqmEntity(name = "DualIp")
public class DualIpEntry {
    /**
     * Both address fields are limited to 16 characters by the Length constraint, so a longer value
     * fails wherever that constraint is validated.
     */
    private static final int IP_MAX_LENGTH = 16;
    /**
     * IP记录id
     */
    private long id;

    /**
     * 内外网IP的类型
     */
    private EnumIpType ipType;

    /**
     * IP地址
     */
    @Length(max = IP_MAX_LENGTH)
    private String ipAddress;

    /**
     * 映射后的IP地址
     */
    @Length(max = IP_MAX_LENGTH)
    private String natIp;

    /**
     * getter and setter
     */
    public long getId() {
        return id;
    }

    public EnumIpType getIpType() {
        return ipType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getNatIp() {
        return natIp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIpType(EnumIpType ipType) {
        this.ipType = ipType;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setNatIp(String natIp) {
        this.natIp = natIp;
    }
}
