/*
 * Identifies a TCP or UDP NQA server by a nested Index (address, port and VPN name) followed by an
 * address-family enum. Because Index is declared with an empty type name, it binds as an anonymous
 * type local to the index element rather than as a named schema type.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Key of a TCP or UDP NQA server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Nqaip4CfgNqaServerIndexType", propOrder = {"index", "severIpAddrType"})
public class Nqaip4CfgNqaServerIndexType {

    protected Nqaip4CfgNqaServerIndexType.Index index;

    // Written after index because of propOrder; a null value omits it.
    protected Nqaip4IpAddrType severIpAddrType;

    public Nqaip4CfgNqaServerIndexType.Index getIndex() {
        return index;
    }

    public void setIndex(Nqaip4CfgNqaServerIndexType.Index value) {
        this.index = value;
    }

    public Nqaip4IpAddrType getSeverIpAddrType() {
        return severIpAddrType;
    }

    public void setSeverIpAddrType(Nqaip4IpAddrType value) {
        this.severIpAddrType = value;
    }

    /**
     * Address, port and VPN the server listens on.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"serverIpAddr", "serverPort", "vrfName"})
    public static class Index {

        protected String serverIpAddr;

        // An Integer, so the port can be absent; this class applies no port range.
        protected Integer serverPort;

        protected String vrfName;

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
    }
}
