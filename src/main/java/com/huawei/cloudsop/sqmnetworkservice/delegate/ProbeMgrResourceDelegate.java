/*
 * Declares the probe management calls of the service tier. Every method takes the request's
 * HttpContext first and reports failure through ServiceException. Lists take their page as a
 * String and most return a Page. Most writes take their object or ids as a String and return
 * nothing or an OperationResult. The chart calls take a probe id and a start and end time as
 * longs.
 */
package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.ExternalProbe;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResult;
import com.huawei.cloudsop.sqmnetworkservice.model.Page;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeInterface;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNTPInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNtpParam;

import java.util.List;
import java.util.Map;

/**
 * 探针管理接口: probes and their interfaces, performance charts, probe keys, NTP servers and time
 * zones, on the database and deployed to the probes. Lists take a page as JSON text.
 */
public interface ProbeMgrResourceDelegate {
    String queryIfWithVrf(HttpContext context, long externalProbeId, String vrfNameArr) throws ServiceException;

    String getAllProbeAndifs(HttpContext context, String page) throws ServiceException;

    /**
     * Returns the interface's average speed as rows of strings for the span from startTime to
     * endTime; the website variant returns one String instead.
     */
    List<List<String>> getIfAvgSpeed(HttpContext context, long externalProbeId, String interfaceName,
        long startTime, long endTime) throws ServiceException;

    Page getIfByIpNotNulls(HttpContext context, String page) throws ServiceException;

    void updateInterface(HttpContext context, String param) throws ServiceException;

    void saveInterface(HttpContext context, String param) throws ServiceException;

    Page getInterfaces(HttpContext context, String page) throws ServiceException;

    void delInterface(HttpContext context, String ids) throws ServiceException;

    /**
     * Charts one named interface of a probe from startTime to endTime; getProLineChart charts the
     * probe itself and also takes a slotId.
     */
    String getLineChart(HttpContext context, long externalProbeId, String interfaceName, String type,
        long startTime, long endTime) throws ServiceException;

    /**
     * Fetches one NTP clock entry by its id; queryNtpClockInfoList pages through the list.
     */
    ProbeNTPInfo queryTheNtpClockInfoList(HttpContext context, long ntpInfoId) throws ServiceException;

    OperationResult operProbeNtpServer(HttpContext context, ProbeNtpParam probeNtpParam) throws ServiceException;

    OperationResult delProbeNtpServer(HttpContext context, String ntpInfoIds) throws ServiceException;

    Page queryNtpClockInfoList(HttpContext context, String page) throws ServiceException;

    Page getOnlineProbeAndifs(HttpContext context, String page) throws ServiceException;

    Page getOnlineProbes(HttpContext context, String page) throws ServiceException;

    ExternalProbe getProInfo(HttpContext context, long id) throws ServiceException;

    void updateProInfo(HttpContext context, String pro) throws ServiceException;

    String getProLineChart(HttpContext context, long externalProbeId, String type, long startTime, long endTime,
        long slotId) throws ServiceException;

    Page getDetailList(HttpContext context, String page) throws ServiceException;

    List<Map<String, String>> getProbeInterface(HttpContext context, String probeId) throws ServiceException;

    List<ProbeInterface> getProbeInterfaceByIds(HttpContext context, String idStr) throws ServiceException;

    void saveProbeKey(HttpContext context, String param) throws ServiceException;

    void handleAllProbeKey(HttpContext context, long time) throws ServiceException;

    /**
     * Sets one probe's time zone from the text in timeZoneInfo and reports the outcome as an
     * OperationResult.
     */
    OperationResult operProbeTimeZone(HttpContext context, long externalProbeId, String timeZoneInfo)
        throws ServiceException;

    Page getList(HttpContext context, String page) throws ServiceException;

    /**
     * Takes no input but the context and returns nothing, so any failure shows only as a
     * ServiceException.
     */
    void synall(HttpContext context) throws ServiceException;
}
