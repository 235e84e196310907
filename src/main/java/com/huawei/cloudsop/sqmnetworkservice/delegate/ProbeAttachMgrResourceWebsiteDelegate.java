package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

/**
 * 探针附属资源界面接口: the web UI's NQA servers, static routes, VRFs and locations, checked and
 * logged by the app tier. A save reads the object from the request body itself.
 */
public interface ProbeAttachMgrResourceWebsiteDelegate {
    String getDNSConfigs(HttpContext context) throws ServiceException;

    String getNqaServers(HttpContext context) throws ServiceException;

    void saveProbeAttach(HttpContext context, String type, String map) throws ServiceException;

    void delProbeAttach(HttpContext context, String type, String ids) throws ServiceException;

    String getProbeStaticRoutes(HttpContext context) throws ServiceException;

    String getProbeVrf(HttpContext context) throws ServiceException;
}
