/*
 * Builds the list of configuration sections sent to a probe. Each Data entry carries a dataId and
 * at most one object per section type, and JAXB writes them by field in propOrder. Callers add
 * entries through getData(), which creates the list lazily, then set the section objects they need
 * on each entry. A section left null is not written to the XML at all.
 */
package com.huawei.neu100s.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Configuration sections handed to a probe in an {@code rpc-reply}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EditCfgRequestType", propOrder = {"data"})
public class EditCfgRequestType {

    // Stays null until getData() or setData() runs; because access is by field, JAXB fills it
    // directly on unmarshal without going through the getter.
    protected List<EditCfgRequestType.Data> data;

    /**
     * Returns the live list (created on first use), so callers may add to it.
     */
    public List<EditCfgRequestType.Data> getData() {
        // Because creation is lazy, a list that was never touched and an empty list look the same
        // to callers, and after setData(null) the next call makes a fresh list.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<EditCfgRequestType.Data> value) {
        this.data = value;
    }

    /**
     * One configuration section. {@code dataId} comes back in the probe's {@code rpcAck}.
     * It is also the JSON form of a deploy task, so it stays a plain bean.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dataId",
        "probebase",
        "nqaip4",
        "ntpcfg",
        "snccfg",
        "ifcfg",
        "iproute",
        "ipvpn",
        "upgrade"
    })
    public static class Data {

        // Boxed, so a section with no id set marshals with no dataId element at all.
        protected Integer dataId;

        // Section fields marked with @XmlElement use upper-case element names such as PROBEBASE,
        // and their getters and setters follow the element name rather than the field name.
        @XmlElement(name = "PROBEBASE")
        protected ProbebaseCfgsType probebase;

        @XmlElement(name = "NQAIP4")
        protected Nqaip4CfgNqaip4Type nqaip4;

        // No @XmlElement here, so the element name is the field name ntpcfg, unlike the upper-case
        // names of its neighbours.
        protected Ntpconfigs ntpcfg;

        @XmlElement(name = "SNCCFG")
        protected SncCfgType snccfg;

        @XmlElement(name = "IFCFG")
        protected IfCfgIfcfgsType ifcfg;

        @XmlElement(name = "IPROUTE")
        protected IprouteCfgRoutesType iproute;

        @XmlElement(name = "IPVPN")
        protected IpvpnCfgVpnsType ipvpn;

        // Also bound under its own field name, upgrade, and written last in the propOrder
        // sequence.
        protected Upgrade upgrade;

        public Integer getDataId() {
            return dataId;
        }

        public void setDataId(Integer value) {
            this.dataId = value;
        }

        // Getter and setter pairs only read and write the field; nothing checks which sections are
        // set, so an entry may carry several sections or none.
        public ProbebaseCfgsType getPROBEBASE() {
            return probebase;
        }

        public void setPROBEBASE(ProbebaseCfgsType value) {
            this.probebase = value;
        }

        public Nqaip4CfgNqaip4Type getNQAIP4() {
            return nqaip4;
        }

        public void setNQAIP4(Nqaip4CfgNqaip4Type value) {
            this.nqaip4 = value;
        }

        public Ntpconfigs getNtpcfg() {
            return ntpcfg;
        }

        public void setNtpcfg(Ntpconfigs value) {
            this.ntpcfg = value;
        }

        public SncCfgType getSNCCFG() {
            return snccfg;
        }

        public void setSNCCFG(SncCfgType value) {
            this.snccfg = value;
        }

        public IfCfgIfcfgsType getIFCFG() {
            return ifcfg;
        }

        public void setIFCFG(IfCfgIfcfgsType value) {
            this.ifcfg = value;
        }

        public IprouteCfgRoutesType getIPROUTE() {
            return iproute;
        }

        public void setIPROUTE(IprouteCfgRoutesType value) {
            this.iproute = value;
        }

        public IpvpnCfgVpnsType getIPVPN() {
            return ipvpn;
        }

        public void setIPVPN(IpvpnCfgVpnsType value) {
            this.ipvpn = value;
        }

        public Upgrade getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(Upgrade value) {
            this.upgrade = value;
        }
    }
}
