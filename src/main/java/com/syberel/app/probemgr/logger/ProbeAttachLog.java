/*
 * Base class for loggers that record changes to probe attachment data. Subclasses turn a JSON
 * payload into log entries on create and on delete. The two static helpers fetch data from the
 * probe management REST service. getProInfo returns the probe whose name the sibling loggers put
 * in their detail text, or null when the remote call fails, so callers can skip logging. getList
 * fetches attachment records of one kind by id.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.cbb.common.api.RestSender;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 探针资源变更日志基类<br>
 *
 */
public abstract class ProbeAttachLog {

    /**
     * 日志详细信息最大长度
     */
    protected static final int MSG_LENGTH = 1000;

    /**
     * 日志对象
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(ProbeAttachLog.class);

    /**
     * 创建日志<br>
     *
     * @param json
     * @param successed
     * @param httpContext
     */
    public abstract void createLog(String json, boolean successed, HttpContext httpContext);

    /**
     * 获取附加信息
     *
     * @param ids
     * @return
     */
    public abstract String getAttachInfo(Long[] ids);

    /**
     * 删除日志<br>
     *
     * @param json
     * @param successed
     * @param httpContext
     */
    public abstract void deleteLog(String json, boolean successed, HttpContext httpContext);

    /**
     * 根据externalProbeId获取探针信息<br>
     *
     * @param externalProbeId
     * @return
     */
    public static ExternalProbe getProInfo(long externalProbeId) {
        try {
            // 是请求参数
            Map<String, Object> param = new HashMap<String, Object>();

            param.put("id", externalProbeId);

            // 调用其他微服务
            String proJson
                    = RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/proInfo", param);

            // The context class loader points at this class's loader only while the JSON is
            // converted, so lookups done through it can find ExternalProbe. The caller's loader is
            // put back before returning.
            ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(ProbeAttachLog.class.getClassLoader());
            // json 转对象
            ExternalProbe pro = JsonUtil.fromJson(proJson, ExternalProbe.class);
            Thread.currentThread().setContextClassLoader(oldClassLoader);
            return pro;
        } catch (ServiceException e) {
            LOGGER.error("getProInfo", e);
            return null;
        }

    }

    /**
     * 获取对应的接口信息
     *
     * @return
     */
    public static String getList(String clazz, Long[] ids) {

        // 是请求参数
        Map<String, Object> param = new HashMap<String, Object>();

        param.put("ids", ids);
        // The attachment kind is appended as the last path segment. A remote failure yields an
        // empty string, whereas getProInfo yields null.
        String url = "/rest/svc/sqm_probemgr/v1/probeattachmgr/List/" + clazz;
        try {

            // 调用其他微服务
            return RestSender.get(url, param);
        } catch (ServiceException e) {
            LOGGER.error("getAttachList error", e);
            return "";
        }

    }
}
