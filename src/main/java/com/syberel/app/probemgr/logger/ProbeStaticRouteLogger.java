/*
 * Writes operation-log entries for saving and deleting static routes attached to a probe.
 * createLog and deleteLog parse the request JSON, resolve the owning probe through the inherited
 * getProInfo, fetch localized operation and action names, and bundle them with the outcome and
 * HttpContext into a ProbeLogVo. The private log method turns each route into a multi-line detail
 * text and hands it to OperLogUtils.writeLog. getAttachInfo passes the type key "ProbeStaticRoute"
 * and the ids to the inherited getList.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.syberel.app.probemgr.vo.ProbeLogVo;
import com.syberel.cbb.probe.model.ProbeStaticRoute;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * log记录静态路由
 * 
 */
public class ProbeStaticRouteLogger extends ProbeAttachLog
{

    @Override
    public void createLog(String json, boolean successed, HttpContext httpContext)
    {
        // The payload holds one route, whose externalProbeId selects the probe named in the entry.
        ProbeStaticRoute sr = JsonUtil.fromJson(json, ProbeStaticRoute.class);
        ExternalProbe probe = getProInfo(sr.getExternalProbeId());
        // If the probe can't be resolved, no entry is written.
        if (null == probe)
        {
            return;
        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.saveProbeStaticRoute", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.save", loc);
        ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
        log(sr, logVo);
    }

    @Override
    public String getAttachInfo(Long[] ids)
    {
        return getList("ProbeStaticRoute", ids);
    }

    @Override
    public void deleteLog(String json, boolean successed, HttpContext httpContext)
    {
        ProbeStaticRoute[] sRoutes = JsonUtil.fromJson(json, ProbeStaticRoute[].class);
        // Only the first route's probe id is looked up, so the array must hold at least one
        // element, and every route in it is logged under that probe.
        ExternalProbe probe = getProInfo(sRoutes[0].getExternalProbeId());
        if (null == probe)
        {
            return;
        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.deleteProbeStaticRoute", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.delete", loc);
        // Writes one entry per route, all sharing the same probe and localized names.
        for (ProbeStaticRoute sr : sRoutes)
        {
            ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
            log(sr, logVo);
        }

    }

    private void log(ProbeStaticRoute sr, ProbeLogVo logVo)
    {

        HttpContext httpContext = logVo.getHttpContext();
        String actionName = logVo.getActionName();
        ExternalProbe probe = logVo.getProbe();
        String operName = logVo.getOperName();
        boolean successed = logVo.isSuccessed();
        Locale loc = ResourceUtil.getRequestLocale();
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.ProbeStaticRoute", loc);

        String probeName = ResourceUtil.getMessage("com.syberel.app.probe.probeName", loc);
        String targetAddress = ResourceUtil.getMessage("com.syberel.app.probe.targetAddress", loc);
        String gateway = ResourceUtil.getMessage("com.syberel.app.probe.gateway", loc);
        String outIfName = ResourceUtil.getMessage("com.syberel.app.probe.outIfName", loc);
        String vrfName = ResourceUtil.getMessage("com.syberel.app.probe.vrfName", loc);
        StringBuffer detailMsg = new StringBuffer(MSG_LENGTH);
        detailMsg.append(actionName).append(':').append(sourceName).append("\r\n");
        detailMsg.append(probeName).append(':').append(probe.getName()).append("\r\n");
        detailMsg.append(targetAddress).append(':').append(sr.getIpAddr()).append('/')
                .append(sr.getIpAddrMask()).append("\r\n");
        detailMsg.append(gateway).append(':').append(sr.getGateway()).append("\r\n");
        detailMsg.append(outIfName).append(':').append(sr.getOutInterfaceName());
        // The VRF is appended as a final line only when it is non-empty.
        if (!StringUtils.isEmpty(sr.getVrf()))
        {
            detailMsg.append("\r\n");
            detailMsg.append(vrfName).append(':').append(sr.getVrf());
        }
        OperLogUtils.writeLog(httpContext, successed, operName, sourceName, detailMsg.toString());

    }
}
