/*
 * Serves probe IP settings: it reads the addresses for an IP type and saves a DualIp. getIpByType
 * resolves the stored address to a local one, falling back first to the LVS IP and then to eth5 or
 * eth2. When both the stored address and the LVS IP come back empty, it writes the chosen
 * interface address back through DualIpProxy, so later reads find a local IP. The returned list
 * holds that address and, if set, the NAT IP. saveIp pushes collection addresses to probes for
 * every type except MANAGER before it persists.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeIpMgrResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractUtil;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResult;
import com.huawei.sqm.collector.probe.neu100s.RpcServer;
import com.huawei.sqm.common.DualIp;
import com.huawei.sqm.platform.IPUtils;
import com.syberel.srv.probemgr.proxy.DualIpProxy;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ProbeIpMgrResourceDelegateImpl implements ProbeIpMgrResourceDelegate {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeIpMgrResourceDelegateImpl.class);

    @Autowired
    RpcServer server;

    @Autowired
    DualIpProxy dualIpProxy;

    @Override
    public List<String> getIpByType(HttpContext context, int type) throws ServiceException {
        LOGGER.warn("getIpByType");
        // Capacity 2 fits the most this list ever holds: one local address plus the NAT IP.
        List<String> ipList = new ArrayList<>(2);
        DualIp dualIp = dualIpProxy.getDualIpByType(type);
        // An unknown type gives an empty list rather than an error.
        if (null == dualIp) {
            LOGGER.error("dualIp is null!");
            return ipList;
        }

        String ipAddress = IPUtils.getIpByName(dualIp.getIpAddress());

        // 本机找不到配置的ip时，取LVS ip
        if (StringUtils.isEmpty(ipAddress)) {
            ipAddress = LvsInteractUtil.getLvsIp();
        }

        String eth5IpAddress = IPUtils.getIpByName("eth5");
        String eth2IpAddress = IPUtils.getIpByName("eth2");
        // Reached only when both the stored address and the LVS IP are empty. eth5 wins if it has
        // an address; otherwise eth2 is used, even when its address is empty as well.
        if (StringUtils.isEmpty(ipAddress)) {
            String eth5or2;
            String ethType;
            if (!StringUtils.isEmpty(eth5IpAddress)) {
                eth5or2 = eth5IpAddress;
                ethType = "eth5";
            }
            else {
                eth5or2 = eth2IpAddress;
                ethType = "eth2";
            }
            // 本机无该ip,更新数据库中配置为本机有的ip
            ipList.add(eth5or2);
            dualIp.setIpAddress(eth5or2);
            // The update carries the same id, the type mapped by enum name, and the interface
            // address. valueOf needs both enums to share constant names, or it throws
            // IllegalArgumentException.
            com.huawei.cloudsop.sqmnetworkservice.model.DualIp dualIpUpdated =
                new com.huawei.cloudsop.sqmnetworkservice.model.DualIp();
            dualIpUpdated.setId(dualIp.getId());
            dualIpUpdated.setIpType(
                com.huawei.cloudsop.sqmnetworkservice.model.DualIp.IpTypeEnum.valueOf(dualIp.getIpType().name()));
            dualIpUpdated.setIpAddress(eth5or2);
            dualIpProxy.saveDualIp(dualIpUpdated);
        }
        else {
            ipList.add(ipAddress);
        }

        // 配置了nat ip时一并返回
        String natIp = dualIp.getNatIp();
        // The NAT IP comes from the stored record, so it is returned whether or not the address
        // was replaced above.
        if (!StringUtils.isEmpty(natIp)) {
            ipList.add(natIp);
        }

        return ipList;
    }

    @Override
    public String saveIp(HttpContext context, com.huawei.cloudsop.sqmnetworkservice.model.DualIp ip)
        throws ServiceException {
        OperationResult opRst = new OperationResult();
        // MANAGER addresses are only persisted; every other type first updates probe collection
        // with the new address and NAT IP.
        if (ip.getIpType() != com.huawei.cloudsop.sqmnetworkservice.model.DualIp.IpTypeEnum.MANAGER) {
            dualIpProxy.updateProbeCollectAdd(ip.getIpType().name(), ip.getIpAddress(), ip.getNatIp());
        }

        dualIpProxy.saveDualIp(ip);

        opRst.setSuccess(true);

        // The reply always reports success; a failure shows up only as an exception from the proxy
        // calls.
        return JsonUtil.toJson(opRst);
    }

}
