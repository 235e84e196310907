/*
 * Lists the addresses this host may use, saves an address and an optional NAT address for a given
 * IP type, and looks up saved addresses by type through REST calls. saveIp first resolves the type
 * code, then checks the address against getIpList and checks that the NAT address is IPv4. Only
 * then does it post a DualIp to the URL that init registered for that type. Every saveIp outcome,
 * rejected or sent, is written to the operation log.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.IpMgrResourceWebsiteDelegate;
import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractUtil;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResult;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.common.DualIp;
import com.huawei.sqm.common.EnumIpType;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.platform.IPUtils;
import com.huawei.sqm.platform.SQMTypeReference;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.syberel.cbb.common.api.RestSender;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * ip资源实现
 *
 * 
 */
@Component
public class IpMgrResourceWebsiteDelegateImpl implements IpMgrResourceWebsiteDelegate {
    private static final Logger LOGGER = LoggerFactory.getLogger(IpMgrResourceWebsiteDelegateImpl.class);

    private static final String IP_ADDRESS_KEY = "sqm.probemgr.dualip.ip";

    /*
      url map key为收集器类型，value为服务器地址
     */
    private final Map<EnumIpType, String> urlMap = new HashMap<EnumIpType, String>();

    @PostConstruct
    public void init() {
        urlMap.put(EnumIpType.MANAGER, "/rest/svc/sqm_probemgr/v1/ipmgr/save");
        urlMap.put(EnumIpType.COLLECTOR0, "/rest/svc/sqm_probecollector/v1/ipmgr/13808");
    }

    /**
     * Merges every local address with the LVS address. The set drops duplicates, and removing ""
     * keeps an empty LVS address out of the list. The list order follows the HashSet and is not
     * fixed.
     */
    @Override
    public List<String> getIpList(HttpContext context) throws ServiceException {
        Set<String> ipSets = new HashSet<String>(IPUtils.getAllIp());
        ipSets.add(LvsInteractUtil.getLvsIp());
        ipSets.remove("");
        return new ArrayList<String>(ipSets);
    }

    @Override
    @SuppressWarnings("PMD")
    public OperationResult saveIp(HttpContext context, int type, String ip, String natIp) throws ServiceException {
        // An unknown type code gives null, and the log operation name then falls back to the
        // generic message key.
        EnumIpType enumIpType = EnumIpType.value(type);
        String opName = "";
        if (enumIpType != null) {
            opName = ResourceUtil.getMessage("sqm.probemgr.dualip." + enumIpType.name());
        } else {
            opName = ResourceUtil.getMessage("sqm.probemgr.dualip");
        }
        String sourceName = ResourceUtil.getMessage("sqm.probemgr.dualip");
        OperationResult opRst = new OperationResult();
        // Each rejection below sets success to false and still writes an operation log carrying
        // the submitted ip.
        if (null == enumIpType) {
            opRst.setSuccess(false);
            OperLogUtils.writeLog(context, opRst.getSuccess(), opName, sourceName,
                    String.format(Locale.ROOT, ResourceUtil.getMessage(IP_ADDRESS_KEY), ip));
            return opRst;
        }
        // Only addresses of this host or the LVS address may be saved. getIpList does not read its
        // context, so null is passed.
        if (!getIpList(null).contains(ip)) {
            LOGGER.error("error ipAddress: {}", ip);
            opRst.setSuccess(false);
            OperLogUtils.writeLog(context, opRst.getSuccess(), opName, sourceName,
                    String.format(Locale.ROOT, ResourceUtil.getMessage(IP_ADDRESS_KEY), ip));
            return opRst;
        }
        // A null natIp is accepted and skips this check; a non-null one must be IPv4, so an IPv6
        // NAT address is rejected.
        if (null != natIp && !IPAddress.isIPv4Address(natIp)) {
            LOGGER.error("error natIp: {}", natIp);
            opRst.setSuccess(false);
            OperLogUtils.writeLog(context, opRst.getSuccess(), opName, sourceName,
                    String.format(Locale.ROOT, ResourceUtil.getMessage(IP_ADDRESS_KEY), ip));
            return opRst;
        }
        DualIp newIp = new DualIp();
        newIp.setIpType(enumIpType);
        newIp.setIpAddress(ip);
        newIp.setNatIp(natIp);
        try {
            // The response is read as raw JSON text and then parsed into an OperationResult.
            String resJson = RestSender.postParamWithBody(urlMap.get(enumIpType), newIp, String.class);
            opRst = JsonUtil.fromJson(resJson, OperationResult.class);
        } catch (ServiceException reason) {
            LOGGER.error("save ip has ServiceException", reason);
        } finally {
             // Placed in finally so the log is written on success, on failure and when parsing
             // throws. A null natIp is logged as empty text.
             StringBuilder detailMsg = new StringBuilder();
             detailMsg.append(String.format(Locale.ROOT, ResourceUtil.getMessage(IP_ADDRESS_KEY), ip)).append("\r\n")
                     .append(String.format(Locale.ROOT, ResourceUtil.getMessage("sqm.probemgr.natip.ip"),
                             natIp == null ? "" : natIp));
             OperLogUtils.writeLog(context, opRst.getSuccess(), opName, sourceName, detailMsg.toString());
        }
        return opRst;
    }

    @Override
    public List<String> getIpByType(HttpContext context, int type) throws ServiceException {
        LOGGER.warn("getIpByType");
        List<String> ipAddress = new ArrayList<String>();

        try {
            // The type code goes directly into the path; for example, type 1 requests
            // /rest/svc/sqm_probemgr/v1/ipmgr/1.
            String url = "/rest/svc/sqm_probemgr/v1/ipmgr/" + type;
            SQMTypeReference<List<String>> typeRef = new SQMTypeReference<List<String>>();
            ipAddress = RestSender.get(url, null, typeRef);
        } catch (ServiceException reason) {
            LOGGER.error("get ip by type error, type:{} ", type);
            ipAddress = Collections.emptyList();
        }
        return ipAddress;
    }
}
