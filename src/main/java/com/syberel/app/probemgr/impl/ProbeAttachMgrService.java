/*
 * Fronts the probe-attachment service by forwarding paginated queries, attachment saves and
 * attachment deletes to REST endpoints. The three query methods read a Page from the HTTP context,
 * send it under the "page" key, and return the response body, or null if the call fails. Saves and
 * deletes are keyed by an attachment type that must appear in logMap. Each checks its input,
 * confirms the probe passes ProbeValidation for the caller, sends the request, then writes an
 * audit entry through that type's ProbeAttachLog with a success flag. valiMap can add a per-type
 * JSON check before a save.
 */
package com.syberel.app.probemgr.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.util.QueryUtils;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.app.probemgr.inf.IProbeAttachMgrService;
import com.syberel.app.probemgr.logger.ProbeAttachLog;
import com.syberel.app.probemgr.vali.ProbeAttachVali;
import com.syberel.app.probemgr.validation.ProbeValidation;
import com.syberel.cbb.common.api.RestSender;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProbeAttachMgrService implements IProbeAttachMgrService {
    /**
     * A name must start with a letter, digit or CJK ideograph, and after that may also contain
     * hyphens, underscores and whitespace; for example "Lab-1 A" matches while "-Lab" does not.
     */
    public static final transient String REGX_NAME = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+[\\u4e00-\\u9fa5a-zA-Z0-9\\-\\_\\s]*$";
    private static final String STR_PAGE = "page";
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeAttachMgrService.class);
    /**
     * The keys of logMap decide which attachment types save and delete accept; a valiMap entry is
     * optional for each type.
     */
    private final ConcurrentMap<String, ProbeAttachLog> logMap = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, ProbeAttachVali> valiMap = new ConcurrentHashMap<>();

    /**
     * Merges into the existing entries instead of replacing them, so repeated calls add up types
     * and a later value for the same key overwrites the earlier one.
     */
    public void setLogMap(Map<String, ProbeAttachLog> logMap) {
        this.logMap.putAll(logMap);
    }

    public void setValiMap(Map<String, ProbeAttachVali> valiMap) {
        this.valiMap.putAll(valiMap);
    }

    @Override
    public String getNqaServers(HttpContext context) {
        try {
            // 获取分页
            Page page = QueryUtils.getPage(context);
            Map<String, Object> param = new HashMap<>();
            param.put(STR_PAGE, page);
            String nqaStrs =
                    RestSender.get("/rest/svc/sqm_probemgr/v1/probeattachmgr/NqaServers", param);
            LOGGER.info("getNqaServers success!");
            return nqaStrs;
        } catch (ServiceException e) {
            LOGGER.error("getNqaServers", e);
        }
        // Reached only after a ServiceException, so callers get null instead of an error.
        return null;
    }

    @Override
    public String getProbeStaticRoutes(HttpContext context) {
        try {
            // 获取分页
            Page page = QueryUtils.getPage(context);
            Map<String, Object> param = new HashMap<>();
            param.put(STR_PAGE, page);
            String psrStrs =
                    RestSender.get("/rest/svc/sqm_probemgr/v1/probeattachmgr/ProbeStaticRoutes", param);
            LOGGER.info("getProbeStaticRoutes success!");
            return psrStrs;
        } catch (ServiceException e) {
            LOGGER.error("getProbeStaticRoutes", e);
        }
        return null;
    }

    @Override
    public String getProbeVrf(HttpContext context) {
        try {
            // 获取分页
            Page page = QueryUtils.getPage(context);
            Map<String, Object> param = new HashMap<>();
            param.put(STR_PAGE, page);
            String vrfStrs = RestSender.get("/rest/svc/sqm_probemgr/v1/probeattachmgr/ProbeVrfs", param);
            LOGGER.info("getProbeVrf success!");
            return vrfStrs;
        } catch (ServiceException e) {
            LOGGER.error("getProbeVrf", e);
        }
        return null;
    }

    @Override
    public void saveProbeAttach(String type, String json, HttpContext httpContext) {
        if (type == null || !logMap.containsKey(type)) {
            throw new SqmException(String.format(Locale.ROOT, "saveProbeAttach %s error,please check data!", type));
        }
        // Types without a validator go straight to the generic checks below.
        ProbeAttachVali pVali = valiMap.get(type);
        if (pVali != null) {
            pVali.vali(json);
        }
        Map<Object,Object> attachMap = SQMCastUtils.castObject(JsonUtil.fromJson(json, Map.class));
        // Every type needs an externalProbeId, because the domain check below parses it as a long;
        // a non-numeric value makes Long.parseLong throw.
        if (null == attachMap || null == attachMap.get("externalProbeId")) {
            throw new SqmException(String.format(Locale.ROOT, "saveProbeAttach %s error,please check data!", type));
        }
        if("ProbeLocation".equals(type) && (null == attachMap.get("locationName") ||
                !String.valueOf(attachMap.get("locationName")).matches(REGX_NAME))){
            throw new SqmException(String.format(Locale.ROOT, "saveProbeAttach %s error,please check data!", type));
        }
        // As on delete, the probe must pass the domain check.
        if (!ProbeValidation.vali(Long.parseLong(attachMap.get("externalProbeId").toString()), httpContext)) {
            LOGGER.error(String.format(Locale.ROOT, "saveProbeAttach %s error,The probe is not in the domain.", type));
            // A probe outside the caller's domain ends the save with only an error log: nothing is
            // posted and no audit entry is written.
            return;
        }
        boolean successed = true;
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("json", json);
            RestSender.post("/rest/svc/sqm_probemgr/v1/probeattachmgr/ProbeAttach/" + type, param);
            LOGGER.info("saveProbeAttach {} success!", type);
        } catch (ServiceException e) {
            LOGGER.error("saveProbeAttach {} error", type, e);
            successed = false;
        }
        // The audit entry is written whether or not the post succeeded, and successed records the
        // outcome.
        ProbeAttachLog log = logMap.get(type);
        log.createLog(json, successed, httpContext);
    }

    @Override
    public void delProbeAttach(String type, Long[] ids, HttpContext httpContext) {
        // An empty or missing id array returns before the type is checked, so an unknown type is
        // not reported in that case.
        if (ids == null || ids.length == 0) {
            LOGGER.error("ids is null");
            return;
        }
        // As on save, the type must be one of logMap's.
        if (type == null || !logMap.containsKey(type)) {
            throw new SqmException(String.format(Locale.ROOT, "delProbeAttach %s error,please check data!", type));
        }
        ProbeAttachLog attachLog = logMap.get(type);
        // The stored attachment records are fetched before deleting, because they supply the probe
        // ids for the domain check and the content written to the delete log.
        String attachInfoStr = attachLog.getAttachInfo(ids);
        if (attachInfoStr == null) {
            LOGGER.error("attachInfoStr is null");
            return;
        }
        Map<Object,Object>[] objs = SQMCastUtils.castObject(JsonUtil.fromJson(attachInfoStr, Map[].class));

            // A single record whose probe fails the domain check aborts the whole delete, so no
            // ids are removed and no delete log is written.
            for (Map obj : objs) {
                boolean vali = ProbeValidation.vali(Long.parseLong(obj.get("externalProbeId").toString()), httpContext);
                if (!vali) {
                    LOGGER.error(String.format(Locale.ROOT, "delProbeAttach %s error,The probe is not in the domain.",type));
                    return;
                }
            }
        Map<String, Object> param = new HashMap<>();
        param.put("ids", ids);
        boolean successed = true;
        try {
            RestSender.delete("/rest/svc/sqm_probemgr/v1/probeattachmgr/ProbeAttach/" + type, param);
            LOGGER.info("delProbeAttach {} success!", type);
        } catch (ServiceException e) {
            LOGGER.error("delProbeAttach {} error", type, e);
            successed = false;
        }
        attachLog.deleteLog(attachInfoStr, successed, httpContext);
    }
}
