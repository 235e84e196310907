/*
 * Checks whether a caller may act on a probe, whether a probe is online, whether a probe name is
 * well formed and whether a VRF name already exists on a probe. Admins pass the permission check
 * for any existing probe; other callers pass only when the probe's id is among their area's
 * ExternalProbe ids. The id-based methods first load the probe through ProbeAttachLog, so an
 * unknown id fails them. validateProbeInfo runs the permission check before the name check.
 */
package com.syberel.app.probemgr.validation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.uiframework.security.AreaFilter;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.app.probemgr.logger.ProbeAttachLog;
import com.syberel.cbb.common.api.RestSender;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 探针相关校验方法
 */
public final class ProbeValidation {
    
    /**
     * 正则校验
     * 该项只能填写汉字、英文字母、数字、中划线、下划线、点、/、空白，必须以汉字、字母或数字开头，大小写敏感
     */
    public static final transient String REGX_NAME = "^[\\u4e00-\\u9fa5a-zA-Z0-9]" + "+[\\u4e00-\\u9fa5a-zA-Z0-9\\-\\_" + "\\.\\/\\s]*$";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeValidation.class);
    
    /**
     * Page size of the VRF query; only this many candidates are fetched and compared.
     */
    private static final int NUM_10 = 10;
    
    private ProbeValidation() {
    }
    
    /**
     * 判断该探针是否有权限
     * @param probeId 探针ID
     * @param httpContext 请求上下文
     * @return 是否有权限
     */
    public static boolean vali(long probeId, HttpContext httpContext) {
        // A null result for an unknown id is passed on and makes the overload below return false.
        ExternalProbe probe = ProbeAttachLog.getProInfo(probeId);
        return vali(probe, httpContext);
    }
    
    /**
     * 判断该探针是否有权限
     * @param probe 探针
     * @param httpContext 请求上下文
     * @return 是否有权限
     */
    public static boolean vali(ExternalProbe probe, HttpContext httpContext) {
        // 判断接口调用是否有权限
        if (null == probe) {
            return false;
        }
        boolean isAdmin = AreaFilter.isAdmin(httpContext);
        String areaStr = AreaFilter.getAreaInfo(httpContext);
        // A caller without admin rights needs area info; a null area string denies access.
        if (!isAdmin && areaStr == null) {
            return false;
        }
        if (!isAdmin) {
            // Only the map's values are used, as the set of permitted probe ids.
            Collection<String> ids = AreaFilter.getIdMap(areaStr, "ExternalProbe")
                .values();
            if (null == ids || ids.isEmpty()) {
                return false;
            }
            return ids.contains(probe.getProbeId());
        }
        // Admins are allowed for any existing probe without an area lookup.
        return true;
    }
    
    /**
     * 判断探针是否在线
     * @param probeId 探针ID
     * @param httpContext 请求上下文
     * @return 是否在线
     */
    public static boolean valiOnlineProbe(long probeId, HttpContext httpContext) {
        ExternalProbe probe = ProbeAttachLog.getProInfo(probeId);
        // False for an unknown probe or a null run status; true only when the status equals
        // ON_LINE.
        return probe == null ? false
            : (probe.getRunStatus() == null ? false
                : probe.getRunStatus().equals(EnumProbeRunStatus.ON_LINE));
    }
    
    /**
     * 校验externalProbe
     * @param pro 探针
     * @param httpContext 请求上下文
     * @return 校验是否通过
     */
    public static boolean validateProbeInfo(ExternalProbe pro, HttpContext httpContext) {
        // 校验关键参数
        boolean valiDomain = vali(pro, httpContext);
        // A null probe also fails here, so getName below is never called on null.
        if (!valiDomain) {
            LOGGER.error("updateProInfo error, The probe is not in the domain.");
            return false;
        }
        String probeName = pro.getName();
        // The name must start with a Chinese character, letter or digit, and may go on with those
        // plus '-', '_', '.', '/' and whitespace; "probe-1 a" passes, "-probe" and "a#b" fail.
        if (StringUtils.isEmpty(probeName) || !probeName.matches(REGX_NAME)) {
            LOGGER.error("vali error, The probeName[{}]", pro.getName());
            return false;
        }
        return true;
    }
    
    /**
     * 用于vrf校验
     * 
     * @param externalProbeId 探针ID
     * @param vrfName vrf名称
     * @return 是否存在同名vrf
     */
    public static boolean valiVrf(String externalProbeId, String vrfName) {
        Page page = new Page();
        page.setCurPageIndex(1);
        page.setRecNumPerPage(NUM_10);
        page.getQryParaMap().put("externalProbeId", externalProbeId);
        page.getQryParaMap().put("name", vrfName);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("page", page);
        try {
            page = RestSender.get("/rest/svc/sqm_probemgr/v1/probeattachmgr/ProbeVrfs",
                param,
                Page.class);
            // 转换、校验页面取到的值
            List<Map<String, Object>> vrfs = SQMCastUtils
                .<List<Map<String, Object>>> castObject(page.getCurPageViewList());
            if (CollectionUtils.isEmpty(vrfs)) {
                return false;
            }
            // 查询条件为模糊查询，此处做精准匹配
            for (Map<String, Object> vrf : vrfs) {
                // The match is exact and case-sensitive, so for vrfName "vpn" a returned row named
                // "vpn1" does not count. Only the first page of at most 10 rows is examined.
                if (vrf.get("name")
                    .toString()
                    .equals(vrfName)) {
                    return true;
                }
            }
            return false;
        }
        catch (ServiceException e) {
            // A failed query is not taken to mean that no VRF of that name exists.
            throw new SqmException("query vrfs error", e);
        }
    }
    
    /**
     * Null, empty and whitespace-only strings count as equal to each other; otherwise the match is
     * exact, so "a" and "a " differ.
     */
    public static boolean isStringEquals(String str1, String str2) {
        if (isEmpty(str1)) {
            return isEmpty(str2);
        }
        return str1.equals(str2);
        
    }
    
    public static boolean isEmpty(String str) {
        return StringUtils.isBlank(str);
    }

}
