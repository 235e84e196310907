/*
 * Builds operation-log entries for probe interface changes: saving and editing from the UI,
 * deleting, and the 4K switch that updates sampler interfaces. Each public method looks up the
 * owning probe through ProbeAttachLog.getProInfo and stops without logging when that returns null.
 * It then packs localized operation and action names into a ProbeLogVo and hands each interface to
 * writeOperLog. writeOperLog assembles the CRLF-separated detail text and writes it through
 * OperLogUtils. Its isFor4K flag decides whether IP address lines are added.
 */
package com.syberel.app.probemgr.logger;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.syberel.app.probemgr.vo.ProbeLogVo;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.cbb.probe.model.EnumIPAddrMode;
import com.syberel.cbb.probe.model.EnumIfMode;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 探针接口资源变更日志<br>
 *
 */
public class ProbeInfLogger {

    /**
     * 回车换行符
     */
    private static final String WRAP = "\r\n";

    /**
     * 日志对象
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(ProbeInfLogger.class);

    /**
     * 创建日志<br>
     *
     * @param proInf
     * @param successed
     * @param httpContext
     */
    public void createLog(ProbeInterface proInf, boolean successed, HttpContext httpContext) {
        // No entry is written when the probe can't be fetched, so a failed remote lookup drops the
        // log without any error.
        ExternalProbe probe = ProbeAttachLog.getProInfo(proInf.getExternalProbeId());
        if (null == probe) {
            return;
        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.saveProbeInterface", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.save", loc);
        ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
        writeOperLog(proInf, logVo, false);

    }

    /**
     * 获取对应的接口信息
     *
     * @return
     */
    public String getAttachInfo(Long[] ids) {

        // 是请求参数
        Map<String, Object> param = new HashMap<String, Object>();

        // The id array is sent under the idStr parameter. A ServiceException is logged and turned
        // into a null result.
        param.put("idStr", ids);
        try {

            // 调用其他微服务
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/probeInterfaceByIds", param);
        } catch (ServiceException e) {
            LOGGER.error("getAttachInfo", e);
            return null;
        }

    }

    /**
     * 删除日志<br>
     *
     * @param json
     * @param successed
     * @param httpContext
     */
    public void deleteLog(String json, boolean successed, HttpContext httpContext) {
        if (null == json) {
            LOGGER.warn("json is null.");
            return;
        }

        // The JSON must hold at least one interface. The probe is looked up once from the first
        // element and reused for every interface, so all entries are attributed to that one probe.
        ProbeInterface[] infs = JsonUtil.fromJson(json, ProbeInterface[].class);
        ExternalProbe probe = ProbeAttachLog.getProInfo(infs[0].getExternalProbeId());
        if (null == probe) {
            return;
        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.deleteProbeInterface", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.delete", loc);

        // One log entry is written per interface. Each gets its own ProbeLogVo but the same probe,
        // names and result flag.
        for (ProbeInterface inf : infs) {
            ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
            writeOperLog(inf, logVo, false);
        }

    }

    /**
     * 同步更新SamplerIfs日志<br>
     *
     * @param json
     * @param ifMode
     * @param successed
     * @param httpContext
     */
    public void updateLog(String json, EnumIfMode ifMode, boolean successed, HttpContext httpContext) {
        if (null == json) {
            LOGGER.error("json is null.");
            return;
        }

        // As in deleteLog, only the first interface's probe id is used to fetch the probe for the
        // whole array.
        ProbeInterface[] infs = JsonUtil.fromJson(json, ProbeInterface[].class);
        ExternalProbe probe = ProbeAttachLog.getProInfo(infs[0].getExternalProbeId());
        if (null == probe) {
            return;
        }

        Locale loc = ResourceUtil.getRequestLocale();
        // The operation name defaults to the add4k message and becomes del4k only when ifMode is
        // ACTIVE. Any other mode, including null, keeps add4k.
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.add4k", loc);
        if (ifMode == EnumIfMode.ACTIVE) {
            operName = ResourceUtil.getMessage("com.syberel.app.probe.del4k", loc);
        }
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.update", loc);

        for (ProbeInterface inf : infs) {
            ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
            // Passing true leaves out the IP address type and address lines, so 4K entries carry
            // only the probe and interface names.
            writeOperLog(inf, logVo, true);
        }

    }

    /**
     * 在UI修改接口配置<br>
     *
     * @param proInf
     * @param successed
     * @param httpContext
     */
    public void updateLog(ProbeInterface proInf, boolean successed, HttpContext httpContext) {
        // Same flow as createLog, differing only in the message keys used for the operation and
        // action names.
        ExternalProbe probe = ProbeAttachLog.getProInfo(proInf.getExternalProbeId());
        if (null == probe) {
            return;
        }
        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil.getMessage("com.syberel.app.probe.updateProbeInterface", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.update", loc);
        ProbeLogVo logVo = new ProbeLogVo(probe, operName, actionName, successed, httpContext);
        writeOperLog(proInf, logVo, false);
    }

    /**
     * 记录操作日志<br>
     *
     * @param proInf
     * @param logVo
     * @param isFor4K true 表示是4K功能开启关闭时记录的日志，false 表示从UI操作变更接口属性记录的日志
     */
    private void writeOperLog(ProbeInterface proInf, ProbeLogVo logVo, boolean isFor4K) {
        HttpContext httpContext = logVo.getHttpContext();
        String actionName = logVo.getActionName();
        ExternalProbe probe = logVo.getProbe();
        String operName = logVo.getOperName();
        boolean successed = logVo.isSuccessed();

        Locale loc = ResourceUtil.getRequestLocale();
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.ProbeInterface", loc);

        String probeName = ResourceUtil.getMessage("com.syberel.app.probe.probeName", loc);
        String probeInterface = ResourceUtil.getMessage("com.syberel.app.probe.ProbeInterface", loc);

        // The detail starts with action:source, then the probe name and the interface name on
        // their own CRLF-separated lines. For example, for probe P1 and interface eth0, the second
        // and third lines end in :P1 and :eth0.
        StringBuffer detailMsg = new StringBuffer(ProbeAttachLog.MSG_LENGTH);
        detailMsg.append(actionName).append(':').append(sourceName).append(WRAP);
        detailMsg.append(probeName).append(':').append(probe.getName()).append(WRAP);
        detailMsg.append(probeInterface).append(':').append(proInf.getName());

        // 从UI变更接口属性记录的日志
        if (!isFor4K) {
            String ipAddressType = ResourceUtil.getMessage("com.syberel.app.probe.ipAddressType", loc);
            String ipAddress = ResourceUtil.getMessage("com.syberel.app.probe.ipAddress", loc);
            // getExt() is dereferenced without a check, so interfaces logged on this path must
            // carry their ext data. A missing address mode is reported as PPPOE.
            EnumIPAddrMode addrMode = proInf.getExt().getIpAddrMode();
            if (null == addrMode) {
                addrMode = EnumIPAddrMode.PPPOE;
            }
            // The message key comes from the lowercased enum name, e.g. PPPOE gives
            // "com.syberel.app.probe.configType.pppoe". The ENGLISH locale keeps the lowercasing
            // independent of the server locale.
            String confType
                    = ResourceUtil.getMessage("com.syberel.app.probe.configType." + addrMode.toString().toLowerCase(
                    Locale.ENGLISH), loc);

            detailMsg.append(WRAP);
            detailMsg.append(ipAddressType).append(':').append(confType);

            // The address line is added only when an address object exists and its with-mask text
            // is non-empty, so an unset address produces no empty line.
            if (proInf.getIpAddr() != null && !StringUtils.isEmpty(proInf.getIpAddr().toWithMaskString())) {
                detailMsg.append(WRAP);
                detailMsg.append(ipAddress).append(':').append(proInf.getIpAddr().toWithMaskString());
            }
        }

        // The source name doubles as the interface label in the first detail line, since both come
        // from the same message key.
        OperLogUtils.writeLog(httpContext, successed, operName, sourceName, detailMsg.toString());
    }
}
