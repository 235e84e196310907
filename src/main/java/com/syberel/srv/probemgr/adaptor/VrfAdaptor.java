/*
 * Turns a ProbeVrf into an edit-config payload holding one IP-VPN entry, which has only the VRF
 * name and the operation passed in. Each call builds a fresh payload.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.IpvpnCfgVpnType;
import com.huawei.neu100s.schema.IpvpnCfgVpnsType;
import com.syberel.cbb.probe.model.ProbeVrf;

public class VrfAdaptor implements Adaptor {

    @Override
    public EditCfgRequestType.Data adapt(Object obj, EditOperation deployType) {
        ProbeVrf vrf = (ProbeVrf) obj;
        EditCfgRequestType.Data data = new EditCfgRequestType.Data();

        IpvpnCfgVpnsType ipvpnCfgVpnsType = new IpvpnCfgVpnsType();
        data.setIPVPN(ipvpnCfgVpnsType);
        ipvpnCfgVpnsType.setContentVersion(CONTENT_VERSION);

        IpvpnCfgVpnType ipvpnCfgVpnType = new IpvpnCfgVpnType();
        ipvpnCfgVpnType.setVpnName(vrf.getName());
        ipvpnCfgVpnType.setOperation(deployType);
        ipvpnCfgVpnsType.getIpVpn().add(ipvpnCfgVpnType);
        return data;
    }

}
