/*
 * Chooses how a probe interface gets its IPv4 address, with one field for each mode. The dhcp and
 * pppoe objects carry their own settings plus the address the probe obtained, and ipAddr carries a
 * static prefix. The setters do not clear each other, so callers set exactly the one mode they
 * mean. JAXB writes whichever fields are non-null, in the order dhcp, pppoe, ipAddr.
 */
package com.huawei.neu100s.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * How an interface gets its address: one of DHCP, PPPoE or a static address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IfCfgIpAddrType", propOrder = {"dhcp", "pppoe", "ipAddr"})
public class IfCfgIpAddrType {

    // Null unless the interface uses DHCP; an absent dhcp element stays null on unmarshal.
    protected IfCfgIpAddrType.Dhcp dhcp;

    protected IfCfgIpAddrType.Pppoe pppoe;

    // Static address and prefix length as one Ipv4AddressPrefix, used when neither dhcp nor pppoe
    // is meant.
    protected Ipv4AddressPrefix ipAddr;

    public IfCfgIpAddrType.Dhcp getDhcp() {
        return dhcp;
    }

    public void setDhcp(IfCfgIpAddrType.Dhcp value) {
        this.dhcp = value;
    }

    public IfCfgIpAddrType.Pppoe getPppoe() {
        return pppoe;
    }

    public void setPppoe(IfCfgIpAddrType.Pppoe value) {
        this.pppoe = value;
    }

    public Ipv4AddressPrefix getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(Ipv4AddressPrefix value) {
        this.ipAddr = value;
    }

    /**
     * DHCP settings, with options 60 and 82, and the address the probe got.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "ipv4Address",
        "ipv4PrefixLength",
        "optionType",
        "optionValue",
        "valueType",
        "option82Tag",
        "opt82Subopt1",
        "opt82Subopt2"
    })
    public static class Dhcp {

        // Filled with the address the probe reports for its DHCP lease, together with the prefix
        // length below.
        protected String ipv4Address;

        // Boxed Long: a /24 address arrives as 24, and the field is null when the element is
        // absent.
        protected Long ipv4PrefixLength;

        // Holds the option number, so option 60 is stored as 60L, with the option's payload in
        // optionValue.
        protected Long optionType;

        protected String optionValue;

        protected String valueType;

        // Boolean switch for option 82; its two sub-option strings follow it in propOrder.
        protected Boolean option82Tag;

        protected String opt82Subopt1;

        protected String opt82Subopt2;

        public String getIpv4Address() {
            return ipv4Address;
        }

        public void setIpv4Address(String value) {
            this.ipv4Address = value;
        }

        public Long getIpv4PrefixLength() {
            return ipv4PrefixLength;
        }

        public void setIpv4PrefixLength(Long value) {
            this.ipv4PrefixLength = value;
        }

        public Long getOptionType() {
            return optionType;
        }

        public void setOptionType(Long value) {
            this.optionType = value;
        }

        public String getOptionValue() {
            return optionValue;
        }

        public void setOptionValue(String value) {
            this.optionValue = value;
        }

        public String getValueType() {
            return valueType;
        }

        public void setValueType(String value) {
            this.valueType = value;
        }

        // Uses the is prefix for a Boolean property. It returns the boxed value, so unboxing a
        // null into a boolean throws NullPointerException.
        public Boolean isOption82Tag() {
            return option82Tag;
        }

        public void setOption82Tag(Boolean value) {
            this.option82Tag = value;
        }

        public String getOpt82Subopt1() {
            return opt82Subopt1;
        }

        public void setOpt82Subopt1(String value) {
            this.opt82Subopt1 = value;
        }

        public String getOpt82Subopt2() {
            return opt82Subopt2;
        }

        public void setOpt82Subopt2(String value) {
            this.opt82Subopt2 = value;
        }
    }

    /**
     * PPPoE settings, with the vendor specific tag, and the address the probe got.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "userName",
        "userPassWord",
        "vendorspectag",
        "subopt1",
        "subopt2",
        "vendorid",
        "ipv4Address",
        "ipv4PrefixLength"
    })
    public static class Pppoe {

        // Login name and password of the PPPoE session, both kept and marshalled as plain strings.
        protected String userName;

        protected String userPassWord;

        // Switches the vendor specific tag on; its sub-options and vendor id follow in subopt1,
        // subopt2 and vendorid.
        protected Boolean vendorspectag;

        protected String subopt1;

        protected String subopt2;

        // Boxed Integer, null when no vendor id is sent.
        protected Integer vendorid;

        protected String ipv4Address;

        // Same Long form as in Dhcp, filled with the address the probe got over PPPoE.
        protected Long ipv4PrefixLength;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String value) {
            this.userName = value;
        }

        public String getUserPassWord() {
            return userPassWord;
        }

        public void setUserPassWord(String value) {
            this.userPassWord = value;
        }

        // Like isOption82Tag, this returns the boxed Boolean, which may be null.
        public Boolean isVendorspectag() {
            return vendorspectag;
        }

        public void setVendorspectag(Boolean value) {
            this.vendorspectag = value;
        }

        public String getSubopt1() {
            return subopt1;
        }

        public void setSubopt1(String value) {
            this.subopt1 = value;
        }

        public String getSubopt2() {
            return subopt2;
        }

        public void setSubopt2(String value) {
            this.subopt2 = value;
        }

        public Integer getVendorid() {
            return vendorid;
        }

        public void setVendorid(Integer value) {
            this.vendorid = value;
        }

        public String getIpv4Address() {
            return ipv4Address;
        }

        public void setIpv4Address(String value) {
            this.ipv4Address = value;
        }

        public Long getIpv4PrefixLength() {
            return ipv4PrefixLength;
        }

        public void setIpv4PrefixLength(Long value) {
            this.ipv4PrefixLength = value;
        }
    }
}
