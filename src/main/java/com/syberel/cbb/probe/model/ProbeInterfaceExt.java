/*
 * Holds the address, VLAN, mode, PPPoE and DHCP option settings of one interface as a plain bean
 * with direct getters and setters. No setter validates or derives anything, so ranges and the
 * links between fields, such as an option value and its enabling flag, are left to the code that
 * fills it. The id ties the row to its ProbeInterface, which carries it as ext.
 */
package com.syberel.cbb.probe.model;

/**
 * Address and mode settings of a probe interface (table ProbeInterfaceExt, id = the interface id).
 * The PPPoE password is kept encrypted.
 */
public class ProbeInterfaceExt {
    /**
     * Must equal the owning ProbeInterface id; nothing in this class enforces that.
     */
    private long id;
    /**
     * Null until set, as are the other enum fields; the getters return null rather than a default
     * mode.
     */
    private EnumIPAddrMode ipAddrMode;
    /**
     * vlanID and providerVlanId are plain ints with no range check, so an unset VLAN reads as 0.
     */
    private int vlanID;
    private int providerVlanId;
    /**
     * gateway, physicalAddress and dnsAddress are free Strings; no format is checked here.
     */
    private String gateway;
    private String physicalAddress;
    private String dnsAddress;
    /**
     * ifMode, passiveMode, vlanDifferentiated and ifUpDownMode are independent; no setter checks
     * their combination.
     */
    private EnumIfMode ifMode;
    private EnumIfPassiveMode passiveMode;
    private EnumIfVlanDifferentiated vlanDifferentiated;
    private EnumIfUpDownMode ifUpDownMode;
    private int ifGroupNum;
    private String pppoeUser;
    /**
     * The setter stores the text as given, so callers must pass the already encrypted password and
     * decrypt it themselves after reading.
     */
    private String pppoePwd;
    /**
     * Boolean fields use is-prefixed getters, so their bean property names are vendorspectag,
     * option60ValueEnabled and option82Tag; renaming a getter changes that name.
     */
    private boolean vendorspectag;
    /**
     * subopt1, subopt2 and vendorid sit beside vendorspectag, but no code here clears them when
     * the tag is false.
     */
    private String subopt1;
    private String subopt2;
    private int vendorid;
    /**
     * The flag and option60Value are independent fields: setting one does not change the other.
     */
    private boolean option60ValueEnabled;
    private String option60Value;
    private EnumDhcpDataTransmissionType dhcpDataType;
    /**
     * opt82Subopt1 and opt82Subopt2 are stored regardless of option82Tag.
     */
    private boolean option82Tag;
    private String opt82Subopt1;
    private String opt82Subopt2;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EnumIPAddrMode getIpAddrMode() {
        return ipAddrMode;
    }

    public void setIpAddrMode(EnumIPAddrMode ipAddrMode) {
        this.ipAddrMode = ipAddrMode;
    }

    public int getVlanID() {
        return vlanID;
    }

    public void setVlanID(int vlanID) {
        this.vlanID = vlanID;
    }

    public int getProviderVlanId() {
        return providerVlanId;
    }

    public void setProviderVlanId(int providerVlanId) {
        this.providerVlanId = providerVlanId;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getPhysicalAddress() {
        return physicalAddress;
    }

    public void setPhysicalAddress(String physicalAddress) {
        this.physicalAddress = physicalAddress;
    }

    public String getDnsAddress() {
        return dnsAddress;
    }

    public void setDnsAddress(String dnsAddress) {
        this.dnsAddress = dnsAddress;
    }

    public EnumIfMode getIfMode() {
        return ifMode;
    }

    public void setIfMode(EnumIfMode ifMode) {
        this.ifMode = ifMode;
    }

    public EnumIfPassiveMode getPassiveMode() {
        return passiveMode;
    }

    public void setPassiveMode(EnumIfPassiveMode passiveMode) {
        this.passiveMode = passiveMode;
    }

    public EnumIfVlanDifferentiated getVlanDifferentiated() {
        return vlanDifferentiated;
    }

    public void setVlanDifferentiated(EnumIfVlanDifferentiated vlanDifferentiated) {
        this.vlanDifferentiated = vlanDifferentiated;
    }

    public EnumIfUpDownMode getIfUpDownMode() {
        return ifUpDownMode;
    }

    public void setIfUpDownMode(EnumIfUpDownMode ifUpDownMode) {
        this.ifUpDownMode = ifUpDownMode;
    }

    public int getIfGroupNum() {
        return ifGroupNum;
    }

    public void setIfGroupNum(int ifGroupNum) {
        this.ifGroupNum = ifGroupNum;
    }

    public String getPppoeUser() {
        return pppoeUser;
    }

    public void setPppoeUser(String pppoeUser) {
        this.pppoeUser = pppoeUser;
    }

    public String getPppoePwd() {
        return pppoePwd;
    }

    public void setPppoePwd(String pppoePwd) {
        this.pppoePwd = pppoePwd;
    }

    public boolean isVendorspectag() {
        return vendorspectag;
    }

    public void setVendorspectag(boolean vendorspectag) {
        this.vendorspectag = vendorspectag;
    }

    public String getSubopt1() {
        return subopt1;
    }

    public void setSubopt1(String subopt1) {
        this.subopt1 = subopt1;
    }

    public String getSubopt2() {
        return subopt2;
    }

    public void setSubopt2(String subopt2) {
        this.subopt2 = subopt2;
    }

    public int getVendorid() {
        return vendorid;
    }

    public void setVendorid(int vendorid) {
        this.vendorid = vendorid;
    }

    public boolean isOption60ValueEnabled() {
        return option60ValueEnabled;
    }

    public void setOption60ValueEnabled(boolean option60ValueEnabled) {
        this.option60ValueEnabled = option60ValueEnabled;
    }

    public String getOption60Value() {
        return option60Value;
    }

    public void setOption60Value(String option60Value) {
        this.option60Value = option60Value;
    }

    public EnumDhcpDataTransmissionType getDhcpDataType() {
        return dhcpDataType;
    }

    public void setDhcpDataType(EnumDhcpDataTransmissionType dhcpDataType) {
        this.dhcpDataType = dhcpDataType;
    }

    public boolean isOption82Tag() {
        return option82Tag;
    }

    public void setOption82Tag(boolean option82Tag) {
        this.option82Tag = option82Tag;
    }

    public String getOpt82Subopt1() {
        return opt82Subopt1;
    }

    public void setOpt82Subopt1(String opt82Subopt1) {
        this.opt82Subopt1 = opt82Subopt1;
    }

    public String getOpt82Subopt2() {
        return opt82Subopt2;
    }

    public void setOpt82Subopt2(String opt82Subopt2) {
        this.opt82Subopt2 = opt82Subopt2;
    }
}
