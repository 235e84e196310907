/*
 * Writes one operation-log entry for the default probe key action, with the probe as the source.
 * The operation name and the detail text are the same localized message.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.uiframework.OperLogUtils;

import java.util.Locale;

/**
 * 探针默认密钥日志<br>
 *
 */
public class ProDefKeyLogger {

    public void createLog(boolean successed, HttpContext httpContext) {
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.defaultProbeKey", loc);
        String sourceName = ResourceUtil.getMessage("common.probe", loc);

        StringBuffer detailMsg = new StringBuffer(1000);
        detailMsg.append(operName);
        OperLogUtils.writeLog(httpContext, successed, operName, sourceName, detailMsg.toString());

    }

}
