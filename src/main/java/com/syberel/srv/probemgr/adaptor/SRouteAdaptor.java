/*
 * Turns a ProbeStaticRoute into an edit-config payload holding one IP-route entry. The entry
 * carries the gateway, outgoing interface, destination prefix and the operation passed in, and the
 * VPN name is added only when the route has a non-empty VRF. Each call builds a fresh payload.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.IprouteCfgRouteType;
import com.huawei.neu100s.schema.IprouteCfgRoutesType;
import com.huawei.neu100s.schema.Ipv4AddressPrefix;
import com.syberel.cbb.probe.model.ProbeStaticRoute;

public class SRouteAdaptor implements Adaptor{
    @Override
    public EditCfgRequestType.Data adapt(Object obj, EditOperation deployType) {
        // The cast throws ClassCastException for any other input type.
        ProbeStaticRoute sr = (ProbeStaticRoute)obj;
        EditCfgRequestType.Data data = new EditCfgRequestType.Data();

        IprouteCfgRoutesType iprouteCfgRoutesType = new IprouteCfgRoutesType();
        data.setIPROUTE(iprouteCfgRoutesType);
        iprouteCfgRoutesType.setContentVersion(CONTENT_VERSION);

        IprouteCfgRouteType iprouteCfgRouteType = new IprouteCfgRouteType();
        iprouteCfgRouteType.setGateway(sr.getGateway());
        iprouteCfgRouteType.setOutInterface(sr.getOutInterfaceName());
        // A null or empty VRF leaves vpnName unset, so the route is not tied to a VPN.
        if(null != sr.getVrf() && (!sr.getVrf().isEmpty())) {
            iprouteCfgRouteType.setVpnName(sr.getVrf());
        }
        Ipv4AddressPrefix ipv4AddressPrefix = new Ipv4AddressPrefix();
        ipv4AddressPrefix.setIpv4Address(sr.getIpAddr());

        // The mask value goes straight into the prefix-length field with no conversion.
        ipv4AddressPrefix.setIpv4PrefixLength(sr.getIpAddrMask());
        iprouteCfgRouteType.setDestAddrIPv4(ipv4AddressPrefix);
        iprouteCfgRouteType.setOperation(deployType);
        iprouteCfgRoutesType.getIpRoute().add(iprouteCfgRouteType);

        return data;
    }
}
