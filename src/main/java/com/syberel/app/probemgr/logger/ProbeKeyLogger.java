/*
 * Writes one operation-log entry per probe whose key was replaced, with the probe name in the
 * detail text and the probe as the source.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.syberel.app.probemgr.vo.ProbeLogVo;

import java.util.Locale;

/**
 * 探针密钥日志<br>
 *
 */
public class ProbeKeyLogger {

    public void createLog(Long[] ids, boolean successed, HttpContext httpContext) {
        // Each element is unboxed to long, so the array and its elements must be non-null. Ids
        // whose probe can't be fetched are skipped, and the remaining ones still get entries.
        for (long id : ids) {

            ExternalProbe probe = ProbeAttachLog.getProInfo(id);
            if (null == probe) {
                continue;
            }
            Locale loc = ResourceUtil.getRequestLocale();
            String operName = ResourceUtil.getMessage("com.syberel.app.probe.replaceKey", loc);
            String actionName = ResourceUtil.getMessage("com.syberel.app.probe.update", loc);

            ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
            log(logVo);
        }
    }

    /**
     * 记录日志
     *
     * @param logVo ProbeLogVo日志VO对象
     */
    private void log(ProbeLogVo logVo) {
        HttpContext httpContext = logVo.getHttpContext();
        ExternalProbe probe = logVo.getProbe();
        String operName = logVo.getOperName();
        boolean successed = logVo.isSuccessed();

        Locale loc = ResourceUtil.getRequestLocale();
        String sourceName = ResourceUtil.getMessage("common.probe", loc);

        String probeName = ResourceUtil.getMessage("com.syberel.app.probe.probeName", loc);

        StringBuffer detailMsg = new StringBuffer(ProbeAttachLog.MSG_LENGTH);
        // The detail is the operation name, a CRLF, then the localized probe-name label with the
        // probe's name. For example, for a probe named P1 it ends in :P1.
        detailMsg.append(operName).append("\r\n");
        detailMsg.append(probeName).append(':').append(probe.getName());

        OperLogUtils.writeLog(httpContext, successed, operName, sourceName, detailMsg.toString());

    }

}
