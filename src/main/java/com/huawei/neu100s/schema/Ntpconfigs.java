package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * NTP section ({@code ntpcfg}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Ntpconfigs", propOrder = {"ntpconfig"})
public class Ntpconfigs {

    protected List<Ntpconfig> ntpconfig;

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<Ntpconfig> getNtpconfig() {
        if (ntpconfig == null) {
            ntpconfig = new ArrayList<>();
        }
        return ntpconfig;
    }

    public void setNtpconfig(List<Ntpconfig> value) {
        this.ntpconfig = value;
    }
}
