/*
 * Forwards probe-attachment REST calls to ProbeAttachMgrService, decoding JSON id arrays and page
 * requests on the way in. Paged results come back as com.huawei.sqm.common.Page and are turned
 * into the REST model Page by serializing to JSON and parsing again, so only fields with matching
 * JSON names carry over. getDNSConfigs always throws a ServiceException.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeAttachMgrResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.Page;
import com.syberel.srv.probemgr.rpcprocessor.ProbeAttachMgrService;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProbeAttachMgrResourceDelegateImpl implements ProbeAttachMgrResourceDelegate {

    @Autowired
    private ProbeAttachMgrService probeAttachmgrService;

    @Override
    public String getList(HttpContext context, String type, String ids) throws ServiceException {
        // ids must be a JSON array of numbers; "[1,2]" gives {1L, 2L}, which Arrays.asList wraps
        // as a fixed-size list.
        Long[] idArray = JsonUtil.fromJson(ids, Long[].class);
        List<?> oldList = probeAttachmgrService.getList(type, Arrays.asList(idArray));
        // The service's list goes back to the caller as a JSON string, not as typed objects.
        return JsonUtil.toJson(oldList);
    }

    @Override
    public Page getNqaServers(HttpContext context, String page) throws ServiceException {
        com.huawei.sqm.common.Page oldPage = probeAttachmgrService.getNqaServers(JsonUtil.fromJson(page,
            com.huawei.sqm.common.Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), Page.class);
    }

    @Override
    public void saveProbeAttach(HttpContext context, String type, String json) throws ServiceException {
        // The json body goes through unparsed; the service reads it according to type.
        probeAttachmgrService.saveProbeAttach(type, json);
    }

    @Override
    public void delProbeAttach(HttpContext context, String type, String ids) throws ServiceException {
        Long[] idArray = JsonUtil.fromJson(ids, Long[].class);
        // Unlike getList, deletion passes the parsed array itself, not a list.
        probeAttachmgrService.delProbeAttach(type, idArray);
    }

    @Override
    public Page getDNSConfigs(HttpContext context, String page) throws ServiceException {
        throw new ServiceException();
    }

    @Override
    public Page getProbeStaticRoutes(HttpContext context, String page) throws ServiceException {
        com.huawei.sqm.common.Page oldPage = probeAttachmgrService.getProbeStaticRoutes(JsonUtil.fromJson(page,
            com.huawei.sqm.common.Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), Page.class);
    }

    @Override
    public Page getProbeVrf(HttpContext context, String page) throws ServiceException {
        com.huawei.sqm.common.Page oldPage = probeAttachmgrService.getProbeVrf(JsonUtil.fromJson(page,
            com.huawei.sqm.common.Page.class));
        return JsonUtil.fromJson(JsonUtil.toJson(oldPage), Page.class);
    }

}
