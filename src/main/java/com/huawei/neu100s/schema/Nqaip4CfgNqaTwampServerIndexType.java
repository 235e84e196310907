/*
 * Identifies a TWAMP NQA server the same way as the TCP/UDP key: a nested Index, then the
 * address-family enum. The nested Index adds two Integer fields after address, port and VPN name,
 * and, having an empty type name, binds as an anonymous type local to the index element. Every
 * field is a reference type, so any of them may be null and is then left out.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Key of a TWAMP NQA server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Nqaip4CfgNqaTwampServerIndexType", propOrder = {"index", "severIpAddrType"})
public class Nqaip4CfgNqaTwampServerIndexType {

    protected Nqaip4CfgNqaTwampServerIndexType.Index index;

    protected Nqaip4IpAddrType severIpAddrType;

    public Nqaip4CfgNqaTwampServerIndexType.Index getIndex() {
        return index;
    }

    public void setIndex(Nqaip4CfgNqaTwampServerIndexType.Index value) {
        this.index = value;
    }

    public Nqaip4IpAddrType getSeverIpAddrType() {
        return severIpAddrType;
    }

    public void setSeverIpAddrType(Nqaip4IpAddrType value) {
        this.severIpAddrType = value;
    }

    /**
     * Address, port and VPN the server listens on, with its one-way/two-way flag and
     * light/full mode (ordinals).
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "serverIpAddr",
        "serverPort",
        "vrfName",
        "serverSDLFlag",
        "serverFullMode"
    })
    public static class Index {

        // Carries the same first three elements, in the same order, as the TCP/UDP Index, so both
        // layouts match up to vrfName.
        protected String serverIpAddr;

        protected Integer serverPort;

        protected String vrfName;

        // Held as raw Integer ordinals rather than enums, so values are stored and written without
        // any mapping or check in this class.
        protected Integer serverSDLFlag;

        protected Integer serverFullMode;

        public String getServerIpAddr() {
            return serverIpAddr;
        }

        public void setServerIpAddr(String value) {
            this.serverIpAddr = value;
        }

        public Integer getServerPort() {
            return serverPort;
        }

        public void setServerPort(Integer value) {
            this.serverPort = value;
        }

        public String getVrfName() {
            return vrfName;
        }

        public void setVrfName(String value) {
            this.vrfName = value;
        }

        public Integer getServerSDLFlag() {
            return serverSDLFlag;
        }

        public void setServerSDLFlag(Integer value) {
            this.serverSDLFlag = value;
        }

        public Integer getServerFullMode() {
            return serverFullMode;
        }

        public void setServerFullMode(Integer value) {
            this.serverFullMode = value;
        }
    }
}
