/*
 * Logs the saving of a probe's location. createLog parses a ProbeLocation from JSON and fetches
 * its probe, then log writes an entry naming the probe and the location. Only createLog produces
 * entries: getAttachInfo returns null and deleteLog writes nothing.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.syberel.app.probemgr.vo.ProbeLogVo;
import com.syberel.cbb.probe.model.ProbeLocation;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Locale;

/**
 * 探针位置资源变更日志<br>
 *
 */
public class ProbeLocationLogger extends ProbeAttachLog {

    /**
     * 记录日志
     *
     * @param json        ProbeLocation位置信息的json格式
     * @param httpContext 请求上下文
     */
    @Override
    public void createLog(String json, boolean successed, HttpContext httpContext) {
        // json 转对象
        ProbeLocation loc = JsonUtil.fromJson(json, ProbeLocation.class);
        // The JSON must parse to a non-null location carrying the probe id. When the probe can't
        // be fetched, no entry is written.
        ExternalProbe probe = ProbeAttachLog.getProInfo(loc.getExternalProbeId());
        if (null == probe) {
            return;
        }
        Locale localRes = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.saveclimeName", localRes);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.save", localRes);
        ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
        log(loc, logVo);
    }

    /**
     * 记录日志
     *
     * @param loc   ProbeLocation位置信息
     * @param logVo ProbeLogVo位置日志VO对象
     */
    private void log(ProbeLocation loc, ProbeLogVo logVo) {

        HttpContext httpContext = logVo.getHttpContext();
        String actionName = logVo.getActionName();
        ExternalProbe probe = logVo.getProbe();
        String operName = logVo.getOperName();
        boolean successed = logVo.isSuccessed();

        Locale localRes = ResourceUtil.getRequestLocale();
        // The same climeName message serves as the source name and as the label before the
        // location name, so it appears twice in each entry.
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.climeName", localRes);

        String probeName = ResourceUtil.getMessage("com.syberel.app.probe.probeName", localRes);
        String locationName = ResourceUtil.getMessage("com.syberel.app.probe.climeName", localRes);
        StringBuffer detailMsg = new StringBuffer(ProbeAttachLog.MSG_LENGTH);
        // The detail has three CRLF-separated lines: action:source, probe-name label:probe name,
        // and location label:location name. For example, for probe P1 at location Room 2, the last
        // two lines end in :P1 and :Room 2.
        detailMsg.append(actionName).append(':').append(sourceName).append("\r\n");

        detailMsg.append(probeName).append(':').append(probe.getName()).append("\r\n");
        detailMsg.append(locationName).append(':').append(loc.getLocationName());
        OperLogUtils.writeLog(httpContext, successed, operName, sourceName, detailMsg.toString());
    }

    /**
     * 获取对应探针的探针位置信息
     */
    @Override
    public String getAttachInfo(Long[] ids) {
        return null;
    }

    /**
     * 删除日志<br>
     *
     * @param idString    探针位置信息的Ids串
     * @param successed   操作结果
     * @param httpContext 请求上下文
     */
    @Override
    public void deleteLog(String idString, boolean successed, HttpContext httpContext) {
    }

}
