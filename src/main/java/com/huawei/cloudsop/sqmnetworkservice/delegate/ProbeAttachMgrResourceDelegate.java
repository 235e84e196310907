package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.Page;

/**
 * 探针附属资源接口: NQA servers, static routes, VRFs and locations of probes, by type name, on the
 * database and deployed to the probes.
 */
public interface ProbeAttachMgrResourceDelegate {
    String getList(HttpContext context, String type, String ids) throws ServiceException;

    Page getNqaServers(HttpContext context, String page) throws ServiceException;

    void saveProbeAttach(HttpContext context, String type, String json) throws ServiceException;

    void delProbeAttach(HttpContext context, String type, String ids) throws ServiceException;

    Page getDNSConfigs(HttpContext context, String page) throws ServiceException;

    Page getProbeStaticRoutes(HttpContext context, String page) throws ServiceException;

    Page getProbeVrf(HttpContext context, String page) throws ServiceException;
}
