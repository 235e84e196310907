/*
 * Turns a ProbeInterface into an edit-config payload that holds a single interface-config entry.
 * adapt casts the input and picks a builder by operation: CREATE and MERGE both go through create
 * to send the full entry, DELETE sends only the interface name, and DELETE_ALL sends the name, VPN
 * name and address settings. fillIp reads the address mode from the interface extension and hands
 * off to one of three builders. Each builder fills exactly one of the DHCP, static-IP and PPPoE
 * blocks and nulls the other two. Every call builds new objects, and nothing is kept between
 * calls.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.IfCfgIfcfgType;
import com.huawei.neu100s.schema.IfCfgIfcfgsType;
import com.huawei.neu100s.schema.IfCfgIpAddrType;
import com.huawei.neu100s.schema.Ipv4AddressPrefix;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.cbb.probe.model.ProbeInterfaceExt;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class ProbeifAdaptor implements Adaptor {

    /**
     * Option code written into the DHCP block alongside the option-60 value and data type.
     */
    private static final long DHCP_OPTION_60 = 60L;

    @Override
    public EditCfgRequestType.Data adapt(Object obj, EditOperation deployType) {
        // The cast throws ClassCastException if the caller passes anything other than a
        // ProbeInterface.
        ProbeInterface proif = (ProbeInterface) obj;
        switch (deployType) {
            case CREATE:
                return create(proif, deployType);
            case DELETE:
                return delete(proif);
            case MERGE:
                // MERGE reuses the full create path with MERGE as the entry's operation, so an
                // update resends every populated field.
                return update(proif);
            case DELETE_ALL:
                return deleteVrfAndIp(proif);
            default:
		        // Any other operation yields null, meaning no request data is built.
		        return null;
        }
    }

    /**
     * Builds an entry carrying the name, the VPN name (not trimmed, unlike create) and the address
     * block, and always marks it DELETE rather than DELETE_ALL.
     */
    public EditCfgRequestType.Data deleteVrfAndIp(ProbeInterface proif){
        EditCfgRequestType.Data data = new EditCfgRequestType.Data();

        IfCfgIfcfgsType ifCfgIfcfgsType = new IfCfgIfcfgsType();
        data.setIFCFG(ifCfgIfcfgsType);
        ifCfgIfcfgsType.setContentVersion(CONTENT_VERSION);

        IfCfgIfcfgType ifCfgIfcfgType = new IfCfgIfcfgType();
        ifCfgIfcfgType.setInterfaceName(proif.getName());
        ifCfgIfcfgType.setVpnName(proif.getVrf());
        fillIp(proif, proif.getExt(), ifCfgIfcfgType);

        ifCfgIfcfgType.setOperation(EditOperation.DELETE);
        ifCfgIfcfgsType.getInterfaceCfg().add(ifCfgIfcfgType);

        return data;
    }
    /**
     * The given deployType becomes the entry's operation, so the same body serves both CREATE and
     * MERGE.
     */
    private EditCfgRequestType.Data create(ProbeInterface proif, EditOperation deployType) {
        ProbeInterfaceExt ext = proif.getExt();
        EditCfgRequestType.Data data = new EditCfgRequestType.Data();

        IfCfgIfcfgsType ifCfgIfcfgsType = new IfCfgIfcfgsType();
        data.setIFCFG(ifCfgIfcfgsType);
        ifCfgIfcfgsType.setContentVersion(CONTENT_VERSION);

        IfCfgIfcfgType ifCfgIfcfgType = new IfCfgIfcfgType();
        ifCfgIfcfgType.setInterfaceName(proif.getName());
        ifCfgIfcfgType.setOperation(deployType);
        // IDs of zero or below count as unset and are left out; for example, provider VLAN 0
        // leaves qinqVid unset, while VLAN 100 produces a VlanID of 100.
        if (ext.getProviderVlanId() > 0) {
            ifCfgIfcfgType.setQinqVid(ext.getProviderVlanId());
        }
        if (ext.getVlanID() > 0) {
            IfCfgIfcfgType.VlanID vlan = new IfCfgIfcfgType.VlanID();
            vlan.setValue(ext.getVlanID());
            ifCfgIfcfgType.setVlanID(vlan);
        }

        // IP获取方式
        fillIp(proif, ext, ifCfgIfcfgType);

        // Null or empty strings are skipped, so those fields stay unset in the request.
        if (!StringUtils.isEmpty(ext.getGateway())) {
            ifCfgIfcfgType.setGatewayAddress(ext.getGateway());
        }
        if (!StringUtils.isEmpty(ext.getPhysicalAddress())) {
            ifCfgIfcfgType.setPhysicalAddress(ext.getPhysicalAddress());
        }
        if (!StringUtils.isEmpty(ext.getDnsAddress())) {
            ifCfgIfcfgType.setDnsAddress(ext.getDnsAddress());
        }
        // The VRF is trimmed, so " vpn1 " is sent as "vpn1"; a whitespace-only value passes
        // isEmpty and is sent as an empty string.
        if (!StringUtils.isEmpty(proif.getVrf())) {
            ifCfgIfcfgType.setVpnName(proif.getVrf().trim());
        }
        ifCfgIfcfgsType.getInterfaceCfg().add(ifCfgIfcfgType);
        return data;
    }

    /**
     * When the extension has no address mode, the entry's address block is set to null; otherwise
     * a new block is built and filled by the matching builder.
     */
    private void fillIp(ProbeInterface proif, ProbeInterfaceExt ext, IfCfgIfcfgType ifCfgIfcfgType) {
        IfCfgIpAddrType ifCfgIpAddrType = null;
        if(ext.getIpAddrMode()!=null) {
            ifCfgIpAddrType = new IfCfgIpAddrType();
            switch (ext.getIpAddrMode()) {
                case DHCP:
                    adaptDHCP(proif, ifCfgIpAddrType);
                    break;
                case STATICIP:
                    adaptSTATICIP(proif, ifCfgIpAddrType);
                    break;
                case PPPOE:
                    adaptPPPoE(proif, ifCfgIpAddrType);
                    break;
                default:
                    // An unrecognised mode still gets a fresh, empty address block instead of
                    // null.
                    ifCfgIpAddrType = new IfCfgIpAddrType();
                    break;
            }
        }
        ifCfgIfcfgType.setIpAddrMode(ifCfgIpAddrType);
    }

    /**
     * A plain delete needs only the interface name and the DELETE operation.
     */
    private EditCfgRequestType.Data delete(ProbeInterface proif) {
        EditCfgRequestType.Data data = new EditCfgRequestType.Data();

        IfCfgIfcfgsType ifCfgIfcfgsType = new IfCfgIfcfgsType();
        data.setIFCFG(ifCfgIfcfgsType);
        ifCfgIfcfgsType.setContentVersion(CONTENT_VERSION);

        IfCfgIfcfgType ifCfgIfcfgType = new IfCfgIfcfgType();
        ifCfgIfcfgType.setInterfaceName(proif.getName());
        ifCfgIfcfgType.setOperation(EditOperation.DELETE);
        ifCfgIfcfgsType.getInterfaceCfg().add(ifCfgIfcfgType);

        return data;
    }
    private void adaptDHCP(ProbeInterface proif, IfCfgIpAddrType ifCfgIpAddrType) {
        ProbeInterfaceExt ext = proif.getExt();
        IfCfgIpAddrType.Dhcp dhcp = new IfCfgIpAddrType.Dhcp();
        // DHCP时，下发IP和子网掩码
        if (null != proif.getIpAddr() && !StringUtils.isEmpty(proif.getIpAddr().toString())) {
            dhcp.setIpv4Address(proif.getIpAddr().toString());
            dhcp.setIpv4PrefixLength((long) proif.getIpAddr().getMask());
        }
        // Option 60 sends the configured value, the fixed type code 60 and the data type as its
        // string form.
        if (ext.isOption60ValueEnabled()) {
            dhcp.setOptionValue(ext.getOption60Value());
            dhcp.setOptionType(DHCP_OPTION_60);
            dhcp.setValueType(ext.getDhcpDataType().toString());
        }

        // The option-82 flag and its two sub-options are set only when the tag is true, so a false
        // tag leaves all three unset.
        if (ext.isOption82Tag()) {
            dhcp.setOption82Tag(ext.isOption82Tag());
            dhcp.setOpt82Subopt1(ext.getOpt82Subopt1());
            dhcp.setOpt82Subopt2(ext.getOpt82Subopt2());
        }
        // Clearing the PPPoE and static blocks leaves DHCP as the only mode present.
        ifCfgIpAddrType.setPppoe(null);
        ifCfgIpAddrType.setIpAddr(null);
        ifCfgIpAddrType.setDhcp(dhcp);
    }

    private void adaptSTATICIP(ProbeInterface proif, IfCfgIpAddrType ifCfgIpAddrType) {
        Ipv4AddressPrefix ipAddr = null;
        if (null != proif.getIpAddr() && !StringUtils.isEmpty(proif.getIpAddr().toString())) {
            ipAddr = new Ipv4AddressPrefix();
            ipAddr.setIpv4Address(proif.getIpAddr().toString());
            ipAddr.setIpv4PrefixLength(Long.valueOf(proif.getIpAddr().getMask()));
        }
        ifCfgIpAddrType.setDhcp(null);
        ifCfgIpAddrType.setPppoe(null);
        // With no usable address, an empty prefix object is still set, so the static block is
        // never null.
        ifCfgIpAddrType.setIpAddr(Objects.isNull(ipAddr) ? new Ipv4AddressPrefix() : ipAddr);
    }

    private void adaptPPPoE(ProbeInterface proif, IfCfgIpAddrType ifCfgIpAddrType) {
        ProbeInterfaceExt ext = proif.getExt();
        IfCfgIpAddrType.Pppoe poe = new IfCfgIpAddrType.Pppoe();
        poe.setUserName(ext.getPppoeUser());
        // The stored PPPoE password goes through decryptWithNoException before it is placed in the
        // request.
        poe.setUserPassWord(SqmSecurityUtils.decryptWithNoException(ext.getPppoePwd()));
        // The vendor-specific tag fields are copied only when the flag is true.
        if (ext.isVendorspectag()) {
            poe.setVendorspectag(ext.isVendorspectag());
            poe.setSubopt1(ext.getSubopt1());
            poe.setSubopt2(ext.getSubopt2());
            poe.setVendorid(ext.getVendorid());
        }
        // Same rule as the DHCP path: the address and prefix length are sent only when a non-empty
        // address exists.
        if (null != proif.getIpAddr() && !StringUtils.isEmpty(proif.getIpAddr().toString())) {
            poe.setIpv4Address(proif.getIpAddr().toString());
            poe.setIpv4PrefixLength((long) proif.getIpAddr().getMask());
        }
        ifCfgIpAddrType.setDhcp(null);
        ifCfgIpAddrType.setIpAddr(null);
        ifCfgIpAddrType.setPppoe(poe);
    }

    private EditCfgRequestType.Data update(ProbeInterface proif) {
        return create(proif, EditOperation.MERGE);
    }

}
