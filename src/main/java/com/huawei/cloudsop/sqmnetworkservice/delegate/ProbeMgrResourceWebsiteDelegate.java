/*
 * Declares the probe management calls of the web UI. Writes take bound model objects, such as
 * ProbeInterface, ExternalProbe, ProbeNTPClockVO and Param, and reads return text;
 * ProbeMgrResourceWebsiteDelegateImpl in this document converts the objects into the service's own
 * types.
 */
package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.ExternalProbe;
import com.huawei.cloudsop.sqmnetworkservice.model.Param;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeInterface;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNTPClockVO;

/**
 * 探针管理界面接口: the web UI's probe management, checked and logged by the app tier and carried
 * out by the probe management service. Lists read their page and filters from the request.
 */
public interface ProbeMgrResourceWebsiteDelegate {
    /**
     * vrfNames is one comma-separated String; the implementation here splits it into an array for
     * the service.
     */
    String queryIfWithVrf(HttpContext context, long externalProbeId, String vrfNames) throws ServiceException;

    void saveInterface(HttpContext context, ProbeInterface proIf) throws ServiceException;

    String getIfAvgSpeed(HttpContext context, long externalProbeId, String interfaceName, long startTime,
        long endTime) throws ServiceException;

    String getIfByIpNotNulls(HttpContext context) throws ServiceException;

    void updateInterface(HttpContext context, ProbeInterface proIf) throws ServiceException;

    String getInterfaces(HttpContext context) throws ServiceException;

    /**
     * ids is a JSON array of ids, for example "[3,7]", which the implementation parses into
     * Long[].
     */
    void delInterface(HttpContext context, String ids) throws ServiceException;

    String getProbeInterfaceByIds(HttpContext context, long id) throws ServiceException;

    String getLineChart(HttpContext context, long externalProbeId, String interfaceName, String type,
        long startTime, long endTime) throws ServiceException;

    /**
     * ids is a JSON array such as "[3,7]"; the OperationResult comes back serialized as JSON text.
     */
    String deleteNtpServer(HttpContext context, String ids) throws ServiceException;

    String queryNTPClockInfo(HttpContext context) throws ServiceException;

    /**
     * Edits an existing clock and returns the OperationResult as JSON text; saveProbeNTPClock
     * makes the same call for a new clock.
     */
    String editNtpProbeNTPClock(HttpContext context, ProbeNTPClockVO clockVO) throws ServiceException;

    String saveProbeNTPClock(HttpContext context, ProbeNTPClockVO clockVO) throws ServiceException;

    String getOnlineProbeAndifs(HttpContext context) throws ServiceException;

    void updateProInfo(HttpContext context, ExternalProbe pro) throws ServiceException;

    String getProLineChart(HttpContext context, long externalProbeId, String type, long startTime, long endTime,
        long slotId) throws ServiceException;

    /**
     * param must hold "ids" as a String, not as a parsed list, or the implementation's cast fails.
     */
    String saveProbeKey(HttpContext context, Param param) throws ServiceException;

    String getList(HttpContext context) throws ServiceException;

    String getDetailList(HttpContext context) throws ServiceException;

    String getProInfo(HttpContext context, long id) throws ServiceException;
}
