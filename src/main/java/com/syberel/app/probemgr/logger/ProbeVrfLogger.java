/*
 * Writes operation-log entries for saving and deleting VRFs attached to a probe. Both entry points
 * parse the JSON, resolve the probe through the inherited getProInfo, and skip logging when it is
 * missing. Otherwise they build a ProbeLogVo with localized operation and action names, and the
 * private log method formats a short detail text for OperLogUtils.writeLog.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.syberel.app.probemgr.vo.ProbeLogVo;
import com.syberel.cbb.probe.model.ProbeVrf;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Locale;

/**
 * log记录VRF
 * 
 */
public class ProbeVrfLogger extends ProbeAttachLog
{

    @Override
    public void createLog(String json, boolean successed, HttpContext httpContext)
    {

        // The payload holds one VRF, and its externalProbeId picks the probe.
        ProbeVrf vrf = JsonUtil.fromJson(json, ProbeVrf.class);
        ExternalProbe probe = getProInfo(vrf.getExternalProbeId());
        if (null == probe)
        {
            return;

        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.saveProbeVrf", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.save", loc);
        ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
        log(vrf, logVo);
    }

    @Override
    public String getAttachInfo(Long[] ids)
    {
        return getList("ProbeVrf", ids);
    }

    @Override
    public void deleteLog(String json, boolean successed, HttpContext httpContext)
    {
        // The probe comes from the first array element only, so an empty array can't be processed,
        // and all VRFs are logged under that probe.
        ProbeVrf[] vrfs = JsonUtil.fromJson(json, ProbeVrf[].class);
        ExternalProbe probe = getProInfo(vrfs[0].getExternalProbeId());
        if (null == probe)
        {
            return;
        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.deleteProbeVrf", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.delete", loc);
        // Writes one entry per VRF.
        for (ProbeVrf vrf : vrfs)
        {
            ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
            log(vrf, logVo);
        }

    }

    private void log(ProbeVrf vrf, ProbeLogVo logVo)
    {

        HttpContext httpContext = logVo.getHttpContext();
        String actionName = logVo.getActionName();
        ExternalProbe probe = logVo.getProbe();
        String operName = logVo.getOperName();
        boolean successed = logVo.isSuccessed();
        // The locale is read again here rather than taken from the caller, so labels follow the
        // current request locale.
        Locale loc = ResourceUtil.getRequestLocale();
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.VRF", loc);
        String probeName = ResourceUtil.getMessage("com.syberel.app.probe.probeName", loc);
        String vrfName = ResourceUtil.getMessage("com.syberel.app.probe.vrfName", loc);
        // The detail always has exactly three CRLF-separated lines: action with source, probe
        // name, and VRF name, for example "Delete:VRF\r\nProbe:p1\r\nVRF:vpn1".
        StringBuffer detailMsg = new StringBuffer(MSG_LENGTH);
        detailMsg.append(actionName).append(':').append(sourceName).append("\r\n");
        detailMsg.append(probeName).append(':').append(probe.getName()).append("\r\n");
        detailMsg.append(vrfName).append(':').append(vrf.getName());
        OperLogUtils.writeLog(httpContext, successed, operName, sourceName, detailMsg.toString());
    }
}
