/*
 * Writes operation-log entries for saving and deleting NQA servers attached to a probe. createLog
 * and deleteLog parse the request JSON, resolve the owning probe through the inherited getProInfo,
 * look up localized operation and action names for the request locale, and pack them with the
 * outcome and HttpContext into a ProbeLogVo. The private log method unpacks that value, builds a
 * "label:value" detail text and passes it to OperLogUtils.writeLog. getAttachInfo hands the type
 * key "NqaServer" and the ids to the inherited getList.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.syberel.app.probemgr.vo.ProbeLogVo;
import com.syberel.cbb.probe.model.NqaServer;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * log记录NQA
 * 
 */
public class ProbeNqaLogger extends ProbeAttachLog
{

    @Override
    public void createLog(String json, boolean successed, HttpContext httpContext)
    {

        // The payload holds a single NqaServer, and its externalProbeId decides which probe the
        // entry is attributed to.
        NqaServer ns = JsonUtil.fromJson(json, NqaServer.class);
        ExternalProbe probe = getProInfo(ns.getExternalProbeId());
        // If no probe is found, nothing is logged and the method returns quietly.
        if (null == probe)
        {
            return;
        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.saveNqaServer", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.save", loc);
        ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
        log(ns, logVo);
    }

    @Override
    public String getAttachInfo(Long[] ids)
    {
        return getList("NqaServer", ids);
    }

    @Override
    public void deleteLog(String json, boolean successed, HttpContext httpContext)
    {
        // A delete payload is an array, but the probe is resolved once from the first element and
        // reused for every entry. The array must therefore be non-empty, and all entries are
        // attributed to that one probe.
        NqaServer[] nsrs = JsonUtil.fromJson(json, NqaServer[].class);
        ExternalProbe probe = getProInfo(nsrs[0].getExternalProbeId());
        if (null == probe)
        {
            return;
        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.deleteNqaServer", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.delete", loc);
        // Writes one log entry per deleted server, each with its own ProbeLogVo.
        for (NqaServer ns : nsrs)
        {
            ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
            log(ns, logVo);
        }

    }

    private void log(NqaServer ns, ProbeLogVo logVo)
    {

        HttpContext httpContext = logVo.getHttpContext();
        String actionName = logVo.getActionName();
        ExternalProbe probe = logVo.getProbe();
        String operName = logVo.getOperName();
        boolean successed = logVo.isSuccessed();
        Locale loc = ResourceUtil.getRequestLocale();
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.NqaServer", loc);
        String probeName = ResourceUtil.getMessage("com.syberel.app.probe.probeName", loc);
        String ipAddress = ResourceUtil.getMessage("com.syberel.app.probe.ipAddress", loc);
        String port = ResourceUtil.getMessage("com.syberel.app.probe.port", loc);
        String vrfName = ResourceUtil.getMessage("com.syberel.app.probe.vrfName", loc);
        String protocalType = ResourceUtil.getMessage("com.syberel.app.probe.protocalType", loc);

        StringBuffer detailMsg = new StringBuffer(MSG_LENGTH);
        detailMsg.append(actionName).append(':').append(sourceName).append("\r\n");
        detailMsg.append(probeName).append(':').append(probe.getName()).append("\r\n");
        detailMsg.append(ipAddress).append(':').append(ns.getSvrIP()).append("\r\n");
        detailMsg.append(port).append(':').append(ns.getSvrPort());
        // The VRF line is added only for a non-empty VRF, so a server without one goes straight
        // from the port line to the protocol line.
        if (!StringUtils.isEmpty(ns.getVrf()))
        {
            detailMsg.append("\r\n");
            detailMsg.append(vrfName).append(':').append(ns.getVrf());
        }
        detailMsg.append("\r\n").append(protocalType).append(':')
                .append(ns.getSvrType().toString());
        OperLogUtils.writeLog(httpContext, successed, operName, sourceName, detailMsg.toString());

    }
}
