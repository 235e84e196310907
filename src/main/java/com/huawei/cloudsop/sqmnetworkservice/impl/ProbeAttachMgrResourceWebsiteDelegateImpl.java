/*
 * Carries the web UI's probe attachment requests into the autowired ProbeAttachMgrService. Reads
 * hand over only the context and return the service's string unchanged. A save reads the request
 * body itself, and a delete first parses its ids from JSON. DNS configs are never passed on.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeAttachMgrResourceWebsiteDelegate;
import com.syberel.app.probemgr.impl.ProbeAttachMgrService;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Website-facing delegate that passes the HttpContext on to the application-level
 * ProbeAttachMgrService.
 */
@Component
public class ProbeAttachMgrResourceWebsiteDelegateImpl implements ProbeAttachMgrResourceWebsiteDelegate {

    /**
     * Used only when reading the request body fails.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeAttachMgrResourceWebsiteDelegateImpl.class);

    /**
     * Injected by Spring; every method except getDNSConfigs calls it.
     */
    @Autowired
    private ProbeAttachMgrService probeAttachmgrService;

    @Override
    public String getDNSConfigs(HttpContext context) throws ServiceException {
        // DNS config queries always fail with a ServiceException.
        throw new ServiceException();
    }

    @Override
    public String getNqaServers(HttpContext context) throws ServiceException {
        // Only the context goes to the service, so paging and filters can come only from the
        // request it carries.
        return probeAttachmgrService.getNqaServers(context);
    }

    @Override
    public void saveProbeAttach(HttpContext context, String type, String map) throws ServiceException {
        // The map argument is not used; the raw request body is read instead. If reading fails,
        // the service receives an empty string.
        String wholeStr = "";
        try {
            // The whole body becomes one string, whatever its format, and the type argument goes
            // to the service unchanged.
            wholeStr = IOUtils.toString(context.getHttpServletRequest().getReader());
        }
        catch (IOException e) {
            LOGGER.error("[Probemgr][AttachMgr] occured IOException");
        }
        probeAttachmgrService.saveProbeAttach(type, wholeStr, context);
    }

    @Override
    public void delProbeAttach(HttpContext context, String type, String ids) throws ServiceException {
        // ids must be a JSON array such as "[4,9]"; it is parsed into Long[] before the call, and
        // type goes on unchanged.
        probeAttachmgrService.delProbeAttach(type, JsonUtil.fromJson(ids, Long[].class), context);
    }

    @Override
    public String getProbeStaticRoutes(HttpContext context) throws ServiceException {
        return probeAttachmgrService.getProbeStaticRoutes(context);
    }

    @Override
    public String getProbeVrf(HttpContext context) throws ServiceException {
        return probeAttachmgrService.getProbeVrf(context);
    }

}
