/*
 * Handles probe management requests by checking the caller's area rights and the input locally,
 * then forwarding each request to the sqm_probemgr REST endpoints through RestSender. Most read
 * methods pass the request's Page through and return the service's JSON string as is, or null when
 * the call fails or area access is refused. Interface writes run valiInterface and
 * ProbeValidation.vali first, then encrypt the PPPoE password, send the request and pass the
 * outcome to the injected interface logger. Probe key generation derives one processed key per
 * probe id. NTP settings are pushed before time zone settings, and each step writes its own
 * ProbeNTPLogger entry.
 */
package com.syberel.app.probemgr.impl;

import com.huawei.bsp.encrypt.cbb.KeyException;
import com.huawei.bsp.encrypt.cbb.impl.KeyManagerUtil;
import com.huawei.bsp.encrypt.cbb.impl.PBKDF2WithHmacSHA;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNtpParam;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.common.OperationResult;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.TimeZoneInfo;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.huawei.sqm.uiframework.security.AreaFilter;
import com.huawei.sqm.util.QueryUtils;
import com.huawei.sqm.util.SQMCastUtils;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.app.probemgr.inf.IProbeMgrService;
import com.syberel.app.probemgr.logger.ProDefKeyLogger;
import com.syberel.app.probemgr.logger.ProbeAttachLog;
import com.syberel.app.probemgr.logger.ProbeInfLogger;
import com.syberel.app.probemgr.logger.ProbeKeyLogger;
import com.syberel.app.probemgr.logger.ProbeNTPLogger;
import com.syberel.app.probemgr.validation.ProbeValidation;
import com.syberel.app.probemgr.vo.ProbeNTPClockVO;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.cbb.probe.model.EnumIPAddrMode;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.cbb.probe.model.ProbeInterfaceExt;
import com.syberel.cbb.probe.model.ProbeNTPInfo;
import com.utraffic.cbb.common.util.JsonUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述: 探针管理
 */

public class ProbeMgrService implements IProbeMgrService
{
    /**
     * Upper bound on a PPPoE password's length, and the length a generated key must have before
     * processKey accepts it.
     */
    private static final int NUM_16 = 16;
    /**
     * Largest interface mask valiInterface accepts; the smallest is 1.
     */
    private static final int NUM_31 = 31;
    /**
     * Upper bound on a PPPoE user name's length.
     */
    private static final int NUM_32 = 32;
    /**
     * Page size used by queryInterfaces, so that one request returns up to 999 interfaces of a
     * probe for the name checks.
     */
    private static final int NUM_999 = 999;
    /**
     * Largest sub-interface index accepted after the dot in an interface name.
     */
    private static final int NUM_1024 = 1024;
    private static final int DEFAULT_CAPACITY = 10;
    private static final int MSG_LENGTH = 1000;
    private static final String STR_PAGE = "page";
    private static final String STR_EXTERNALPROBEID = "externalProbeId";
    /**
     * String.split takes a regular expression, so the dot must be escaped. A bare "." would match
     * every character, and "eth0.5" would split into no tokens at all.
     */
    private static final String STR_REGX = "\\.";

    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeMgrService.class);
    /**
     * Writes the operation logs for interface create, update and delete, and supplies the stored
     * interface data that delInterface uses to find the owning probes.
     */
    @Autowired
    /**探针接口日志记录类*/
    private ProbeInfLogger infLog;

    /**
     * Writes the operation log for probe key generation, for both failed and successful attempts.
     */
    @Autowired
    /**生成新key 日志记录类*/
    private ProbeKeyLogger keyLog;

    @Autowired
    private ProDefKeyLogger defKeyLog;

    /**
     * Returns null when filterByArea refuses the caller. Otherwise the page built from the
     * request, with its query parameters, is forwarded unchanged, so paging and filtering happen
     * on the remote side.
     */
    @Override
    public String getList(HttpContext context)
    {
        try
        {
            if (!filterByArea(context))
            {
                LOGGER.info("getList error!");
                return null;
            }
            Page page = QueryUtils.getPage(context);

            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);

            LOGGER.info("getList success!");
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/probes", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getList", e);
            return null;
        }
    }

    /**
     * Same flow as getList but against the probeDetail endpoint; its success log line reuses the
     * getList text.
     */
    @Override
    public String getDetailList(HttpContext context)
    {

        try
        {
            if (!filterByArea(context))
            {
                LOGGER.info("getDetailList error!");
                return null;
            }
            Page page = QueryUtils.getPage(context);

            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);

            LOGGER.info("getList success!");
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/probeDetail", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getDetailList", e);
            return null;
        }

    }

    /**
     * 描述:判断是否为admin或为本域用户
     */
    private boolean filterByArea(HttpContext context)
    {
        boolean admin = AreaFilter.isAdmin(context);
        String areaInfo = AreaFilter.getAreaInfo(context);
        if (!admin && areaInfo == null)
        {
            return false;
        }
        // 非admin需要根据域权限控制
        if (!admin)
        {
            Collection<String> values = AreaFilter.getIdMap(areaInfo, "ExternalProbe").values();
            if (values == null || values.isEmpty())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches one probe's details as JSON. queryProbeById parses this reply, so an empty or null
     * result means the probe is unknown there.
     */
    @Override
    public String getProInfo(long id)
    {
        try
        {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("id", id);

            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/proInfo", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getProInfo", e);
            return null;
        }
    }

    /**
     * Unlike the other list queries, this one applies no area filter before forwarding the page.
     */
    @Override
    public String getInterfaces(HttpContext context)
    {
        try
        {
            Page page = QueryUtils.getPage(context);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);

            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/interfaces", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getInterfaces", e);
            return null;
        }
    }

    /**
     * The single id is wrapped in a one-element array because the endpoint's idStr parameter takes
     * a list of ids.
     */
    @Override
    public String getProbeInterfaceByIds(long id)
    {

        Long[] ids = new Long[]
        { id };
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("idStr", ids);
        try
        {
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/probeInterfaceByIds", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getProbeInterfaceByIds error", e);
            return null;
        }
    }

    /**
     * Lists online probes with their interfaces. The area check runs first, so a caller with no
     * visible probes gets null rather than an empty list.
     */
    @Override
    public String getOnlineProbeAndifs(HttpContext context)
    {
        try
        {
            // 获取在线探针的同时，也需要根据权限对探针进行过滤
            if (!filterByArea(context))
            {
                return null;
            }

            Page page = QueryUtils.getPage(context);

            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);

            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/onlineProbeAndifs", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getOnlineProbeAndifs", e);
            return null;
        }
    }

    /**
     * Forwards the probe-level chart query. The time range and slot are passed as given, with no
     * check that startTime precedes endTime.
     */
    @Override
    public String getProLineChart(long externalProbeId, String type, long startTime, long endTime,
                                  long slotId)
    {

        try
        {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_EXTERNALPROBEID, externalProbeId);
            param.put("type", type);
            param.put("startTime", startTime);
            param.put("endTime", endTime);
            param.put("slotId", slotId);
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/proLineCharts", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getLineChart", e);
            return null;
        }
    }

    /**
     * Forwards the per-interface chart query, with the interface identified by its probe id and
     * name.
     */
    @Override
    public String getLineChart(long externalProbeId, String interfaceName, String type,
                               long startTime, long endTime)
    {
        try
        {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_EXTERNALPROBEID, externalProbeId);
            param.put("interfaceName", interfaceName);
            param.put("type", type);
            param.put("startTime", startTime);
            param.put("endTime", endTime);
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/lineCharts", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getLineChart", e);
            return null;
        }
    }

    /**
     * Returns the interface's average speed over the given time window, computed by the remote
     * service.
     */
    @Override
    public String getIfAvgSpeed(long externalProbeId, String interfaceName, long startTime,
                                long endTime)
    {

        try
        {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_EXTERNALPROBEID, externalProbeId);
            param.put("interfaceName", interfaceName);
            param.put("startTime", startTime);
            param.put("endTime", endTime);
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/ifAvgSpeed", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getIfAvgSpeed", e);
            return null;
        }
    }

    /**
     * Same area check as getOnlineProbeAndifs, then forwards the page to the endpoint that lists
     * interfaces with an IP address set.
     */
    @Override
    public String getIfByIpNotNulls(HttpContext context)
    {

        try
        {
            // 获取探针接口的同时，也需要根据权限对探针进行过滤
            if (!filterByArea(context))
            {
                return null;
            }

            Page page = QueryUtils.getPage(context);

            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_PAGE, page);
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/ifByIpNotNulls", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getIfByIpNotNulls", e);
            return null;
        }
    }

    @Override
    public void saveInterface(ProbeInterface proInf, HttpContext httpContext)
    {

        // 验证数据
        if (!valiInterface(proInf, true))
        {
            throw new SqmException("the interface validate error.");
        }

        // 判断该探针是否在操作人的域下面
        boolean vali = ProbeValidation.vali(proInf.getExternalProbeId(), httpContext);
        // An out-of-domain probe ends the call silently, with no exception and no operation log,
        // unlike updateInterface, which throws in this case.
        if (!vali)
        {
            LOGGER.error("saveInterface error, The probe is not in the domain.");
            return;
        }

        // 密码加密
        String encryptPassWd = SqmSecurityUtils.encryptWithNoException(proInf.getExt()
            .getPppoePwd());
        proInf.getExt().setPppoePwd(encryptPassWd);

        boolean successed = true;
        try
        {
            String json = JsonUtil.toJson(proInf);
            RestSender.postParamWithBody("/rest/svc/sqm_probemgr/v1/probemgr/interface", json);
            LOGGER.info("saveInterface success!");
        }
        catch (ServiceException e)
        {
            LOGGER.error("saveInterface error");
            successed = false;
        }

        // Runs whether the remote save succeeded or failed; only a ServiceException clears the
        // flag.
        infLog.createLog(proInf, successed, httpContext);
    }

    /**
     * 保存接口时，进行数据校验
     * 
     * @return boolean 结果
     */
    private boolean valiInterface(ProbeInterface proInf, boolean isAdd)
    {

        // 判断探针信息是否存在
        ExternalProbe probe = ProbeAttachLog.getProInfo(proInf.getExternalProbeId());
        if (probe == null)
        {
            LOGGER.error("can not find probe for id {}.", proInf.getExternalProbeId());
            return false;
        }

        // 判断数据的合法性
        boolean unsupportedAddrMode = EnumProbeClass.NEU200 != probe.getProbeClass()
                              && EnumIPAddrMode.STATICIP != proInf.getExt().getIpAddrMode();
        if (unsupportedAddrMode)
        {
            LOGGER.error("only NEU200 support pppoe or dhcp.");
            return false;
        }
        IPAddress address = proInf.getIpAddr();

        // A null address skips the mask check. Example: mask 24 passes, while 0 or 32 fails.
        boolean badMask = null != address
                               && (address.getMask() > NUM_31 || address.getMask() <= 0);

        if (badMask)
        {
            LOGGER.error("the mask of interface is error.");
            return false;
        }

        if (!valiInterfaceName(proInf, isAdd))
        {
            LOGGER.error("the name of interface is error.");
            return false;
        }

        // 接口下挂VRF是否存在的验证
        String externalProbeId = String.valueOf(proInf.getExternalProbeId());
        // The VRF is trimmed before the lookup, so surrounding spaces do not cause a false
        // mismatch.
        if (!isStringEmpty(proInf.getVrf()))
        {
            String vrf = proInf.getVrf().trim();

            if (!ProbeValidation.valiVrf(externalProbeId, vrf))
            {
                throw new SqmException("the vrf is not exists");
            }
        }

        ProbeInterfaceExt ext = proInf.getExt();
        // Static IP interfaces need no further checks and fall through to true.
        if (ext.getIpAddrMode() == EnumIPAddrMode.PPPOE)
        {
            return valiPPPoE(ext);

        }
        else if (ext.getIpAddrMode() == EnumIPAddrMode.DHCP)
        {
            return valiDHCP(ext);

        }

        return true;
    }

    /**
     * Checks the PPPoE user (1 to 32 characters) and the plain password (1 to 16 characters), then
     * the vendor sub-options. Whitespace-only values count as missing.
     */
    private boolean valiPPPoE(ProbeInterfaceExt ext)
    {
        // 接口类型如果为“PPPOE”，则“PPPOE用户名”和“PPPOE用户密码”为必填字段
        if (isStringEmpty(ext.getPppoeUser()) || isStringEmpty(ext.getPppoePwd()))
        {
            LOGGER.error("PPPoE User Name or Password is null");
            return false;
        }
        // 接口类型如果为“PPPOE”，“PPPOE用户名”为1~32个字符, “PPPOE用户密码”为1~16个字符
        if (ext.getPppoeUser().length() > NUM_32 || ext.getPppoePwd().length() > NUM_16)
        {
            LOGGER.error("the length of PPPoE User Name or Password is not match.");
            return false;
        }

        // With the vendor tag off, both sub-options must be blank and the vendor id must not be
        // positive.
        if (!ext.isVendorspectag())
        {
            // 启用VendorSpeSubOpt为false,这种情况Subopt1和Subopt2必须为空
            if (!isStringEmpty(ext.getSubopt1()) || !isStringEmpty(ext.getSubopt2())
                || ext.getVendorid() > 0)
            {
                LOGGER.error("the subopt data of interface is not error.");
                return false;
            }

        }
        // Applies whatever the tag setting: sub-option 2 or a positive vendor id needs sub-option
        // 1. For example, subopt1 blank with vendorid 5 fails.
        if (isStringEmpty(ext.getSubopt1())
            && (!isStringEmpty(ext.getSubopt2()) || ext.getVendorid() > 0))
        {
            LOGGER.error("the subopt data of interface is not error.");
            return false;
        }
        return true;
    }

    // 检测DHCP类型的相关配置信息
    private boolean valiDHCP(ProbeInterfaceExt ext)
    {
        // vendor option数据选项是否启用
        if (ext.isOption60ValueEnabled())
        {
            if (null == ext.getDhcpDataType() || isStringEmpty(ext.getDhcpDataType().toString()))
            {
                LOGGER.error("option60 is selected.but Option60Value is empty ");
                return false;
            }
            if (isStringEmpty(ext.getOption60Value()))
            {
                LOGGER.error("option60 is selected.but Option60Value is not empty");
                return false;
            }
        }
        else
        {
            if (!isStringEmpty(ext.getOption60Value()))
            {
                LOGGER.error("option60 is not selected.but Option60Value is not empty");
                return false;
            }
        }

        // 是否启用option82
        if (ext.isOption82Tag())
        {
            if (isStringEmpty(ext.getOpt82Subopt1()))
            {
                LOGGER.error("the option82 is selected.but Opt82Subopt1 is empty");
                return false;
            }
        }
        else
        {
            if (!isStringEmpty(ext.getOpt82Subopt1()) || !isStringEmpty(ext.getOpt82Subopt2()))
            {
                LOGGER
                    .error("the option82 is not selected.but Opt82Subopt1 or Opt82Subopt2 is not empty");
                return false;
            }
        }

        // Subopt1或者Subopt2
        if (isStringEmpty(ext.getOpt82Subopt1()) && !isStringEmpty(ext.getOpt82Subopt2()))
        {
            LOGGER.error("Opt82Subopt1 is empty.but Opt82Subopt2 is not empty");
            return false;
        }
        return true;
    }

    /**
     * 判断字段是否为空
     * @param str 要验证的内容
     * @return boolean 结果
     */
    private boolean isStringEmpty(String str)
    {
        return null == str || StringUtils.isEmpty(str.trim());
    }

    /**
     * 验证接口名称是否合法
     * @param proInf 接口配置信息
     * @param isAdd 是否为添加接口
     * @return boolean 结果true通过 false不通过
     */
    private boolean valiInterfaceName(ProbeInterface proInf, boolean isAdd)
    {
        String inputIfName = proInf.getName();

        if (StringUtils.isEmpty(inputIfName))
        {
            LOGGER.error("interfaceName={}.error", inputIfName);
            return false;
        }

        // 添加接口时只允许创建子接口
        boolean addsParentIf = isAdd && !isSubIfName(inputIfName);
        if (addsParentIf)
        {
            LOGGER.error("do not allow add fatherIf[{}]", inputIfName);
            return false;
        }

        // 接口名称为subIfName,创建子接口，或者是编辑子接口 需要对subIfName进行校验
        boolean badSubIfIndex = isSubIfName(inputIfName) && !validateSubInterface(inputIfName);
        if (badSubIfIndex)
        {
            LOGGER.error("subifname[{}] is error", inputIfName);
            return false;

        }
        String externalProbeId = String.valueOf(proInf.getExternalProbeId());
        // The duplicate and parent checks only see what queryInterfaces returns, which is at most
        // one page of 999 entries.
        Page page = queryInterfaces(externalProbeId);
        // 校验接口名称是否被占用
        List<Map<String, Object>> infs = SQMCastUtils.castObject(page.getCurPageViewList());
        boolean isContain = false;
        for (Map<String, Object> inf : infs)
        {
            String name = inf.get("name").toString();
            // 校验其他接口名称是否存在
            if (isAdd)
            {
                if (inputIfName.equals(name))
                {
                    LOGGER.error("the name of interface is already exists.");
                    return false;
                }

                // 创建子接口时，其主接口必须存在
                if (inputIfName.split(STR_REGX)[0].equals(name.split(STR_REGX)[0]))
                {
                    isContain = true;
                }

            }
            else
            {
                if (inputIfName.equals(name))
                {
                    isContain = true;
                    break;
                }
            }
        }

        if (!isContain)
        {
            LOGGER.error("the name.value of interface is error.");
            return false;
        }
        return true;

    }

    /**
     * Builds a query for page 1 filtered by this probe's id. If the remote call fails, the query
     * page itself is returned unchanged, so callers always get a Page object.
     */
    private Page queryInterfaces(String externalProbeId)
    {
        // 根据探针id查询该探针的接口
        Page page = new Page();
        page.setCurPageIndex(1);
        page.setRecNumPerPage(NUM_999);
        page.getQryParaMap().put(STR_EXTERNALPROBEID, externalProbeId);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put(STR_PAGE, page);
        try
        {
            page = RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/interfaces", param,
                Page.class);
        }
        catch (ServiceException e)
        {
            LOGGER.error("getInterfaces", e);
            return page;
        }
        return page;
    }

    // 判断要创建的接口是否属于主接口还是子接口
    private boolean isSubIfName(String ifName)
    {
        String[] ifNameInfo = ifName.split(STR_REGX);
        return ifNameInfo.length > 1;
    }

    /**
     * 验证子接口序号范围
     *
     * @param subInfName 接口的名字
     */
    private boolean validateSubInterface(String subInfName)
    {
        // 子接口序号范围为1~1024
        String[] subIfNameInfo = subInfName.split(STR_REGX);
        String subIndex = subIfNameInfo[1];

        try
        {
            int index = Integer.parseInt(subIndex);
            if (index < 1 || index > NUM_1024)
            {
                LOGGER.error("the name.index of interface is error.");
                return false;
            }
        }
        catch (NumberFormatException e)
        {
            LOGGER.error("the name.index of interface is error.", e);
            return false;
        }

        return true;
    }

    /**
     * The owning probe of every interface is found from the logger's stored interface data. If any
     * one probe is outside the caller's domain, nothing is deleted. Missing data also aborts the
     * call without a delete.
     */
    @Override
    public void delInterface(Long[] ids, HttpContext httpContext)
    {
        // 如果要删除的id没有或id数组为null返回
        if (ids == null || ids.length == 0)
        {
            return;
        }

        List<Long> proIds = new ArrayList<Long>(DEFAULT_CAPACITY);
        String attachInfoStr = infLog.getAttachInfo(ids);

        if (null != attachInfoStr)
        {
            ProbeInterface[] infs = JsonUtil.fromJson(attachInfoStr, ProbeInterface[].class);
            for (ProbeInterface inf : infs)
            {
                proIds.add(inf.getExternalProbeId());
            }
        }
        else
        {
            LOGGER.error("attachInfoStr is null:{}", Arrays.toString(ids));
        }
        // This also stops the delete when the stored data parses to an empty array.
        if (CollectionUtils.isEmpty(proIds))
        {
            LOGGER.error("the list is empty or the size of list is error when delInterface.");
            return;
        }
        // 判断这些探针是否都在操作人的域下面
        for (long proId : proIds)
        {
            if (!ProbeValidation.vali(proId, httpContext))
            {
                LOGGER.error("delInterface error, The probe is not in the domain.");
                return;
            }
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ids", ids);

        boolean successed = true;
        try
        {
            RestSender.delete("/rest/svc/sqm_probemgr/v1/probemgr/interfaces", param);
            LOGGER.info("delInterface success!");
        }
        catch (ServiceException e)
        {
            LOGGER.error("delInterface error", e);
            successed = false;
        }
        // The same stored JSON that supplied the probe ids is passed to the delete log, so the log
        // describes the interfaces as they were before removal.
        infLog.deleteLog(attachInfoStr, successed, httpContext);
    }

    @Override
    public void updateInterface(ProbeInterface proInf, HttpContext httpContext)
    {

        // 判断该探针是否在操作人的域下面
        boolean vali = ProbeValidation.vali(proInf.getExternalProbeId(), httpContext);

        // The domain check runs before validation. Either failure throws SqmException, so the
        // caller sees an error instead of a silent return.
        if (!vali || !valiInterface(proInf, false))
        {
            LOGGER.error("updateInterface error, validate error");
            throw new SqmException("the interface validate error.");
        }

        // 密码加密
        String encryptPassWd = SqmSecurityUtils.encryptWithNoException(proInf.getExt()
            .getPppoePwd());
        proInf.getExt().setPppoePwd(encryptPassWd);

        boolean successed = true;
        try
        {
            // The body carries the password encrypted just above, not the plain value that was
            // validated.
            RestSender.putParamWithBody("/rest/svc/sqm_probemgr/v1/probemgr/interface",
                JsonUtil.toJson(proInf));
        }
        catch (ServiceException e)
        {
            LOGGER.error("updateInterface error", e);
            successed = false;
        }
        infLog.updateLog(proInf, successed, httpContext);
    }

    /**
     * Returns silently when ProbeValidation.validateProbeInfo rejects the probe, with no operation
     * log. Otherwise the operation log is written whatever the outcome of the remote update.
     */
    @Override
    public void updateProInfo(ExternalProbe pro, HttpContext httpContext)
    {
        boolean vali = ProbeValidation.validateProbeInfo(pro, httpContext);
        if (!vali)
        {
            return;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("pro", pro);
        boolean successed = true;
        try
        {
            RestSender.put("/rest/svc/sqm_probemgr/v1/probemgr/proInfo", param);
            LOGGER.info("updateProInfo success!");
        }
        catch (ServiceException e)
        {
            LOGGER.error("updateProInfo error", e);
            successed = false;
        }

        Locale loc = ResourceUtil.getRequestLocale();
        String operName = ResourceUtil
            .getMessage("com.syberel.app.probe.updateBaseInfo", loc);

        // 日志描述处理
        String sourceName = ResourceUtil.getMessage("com.syberel.app.probe.baseInfo", loc);
        String actionName = ResourceUtil.getMessage("com.syberel.app.probe.update", loc);
        String probeName = ResourceUtil.getMessage("com.syberel.app.probe.probeName", loc);
        String desc = ResourceUtil.getMessage("com.syberel.app.probe.desc", loc);

        // The log detail reads "action:source", then "probe name:name", then "description:text",
        // with lines separated by CRLF and labels taken from the request locale.
        StringBuffer detailMsg = new StringBuffer(MSG_LENGTH);
        detailMsg.append(actionName).append(':').append(sourceName).append("\r\n")
            .append(probeName).append(':').append(pro.getName()).append("\r\n").append(desc)
            .append(':').append(pro.getExt().getDescription());

        OperLogUtils.writeLog(httpContext, successed, operName, sourceName,
            detailMsg.toString());
    }

    /**
     * Every id must be in the caller's domain and online before any key is made. The first failing
     * id ends the call with a false result. An offline probe also writes a failed key log, and the
     * message key is returned for display.
     */
    @Override
    public String saveProbeKey(Long[] ids, HttpContext httpContext)
    {
        OperationResult operationResult = new OperationResult();
        if (ids == null || ids.length == 0)
        {
            LOGGER.error("ids is null");
            operationResult.setSuccess(false);
            return JsonUtil.toJson(operationResult);
        }

        for (long id : ids)
        {
            // 判断该探针是否在操作人的域下面
            boolean vali = ProbeValidation.vali(id, httpContext);
            LOGGER.error("lee+id:{}", id);
            if (!vali)
            {
                LOGGER.error("saveProbeKey error, The probe is not in the domain.");
                operationResult.setSuccess(false);
                return JsonUtil.toJson(operationResult);
            }
            // 判断该探针在线，不在线则弹出窗口提示
            boolean onlineStatus = ProbeValidation.valiOnlineProbe(id, httpContext);
            if (!onlineStatus)
            {
                LOGGER.error("saveProbeKey error, The probe is not in the domain.");
                operationResult.setSuccess(false);
                operationResult.setMsg("com.syberel.app.probe.probekey.notOnline");
                keyLog.createLog(ids, false, httpContext);
                return JsonUtil.toJson(operationResult);
            }
        }

        // 生成key
        String[] keys = processKeys(UUID.randomUUID().toString().replace("_", "")
            .substring(0, NUM_16), ids.length);
        boolean successed = true;
        try
        {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("ids", ids);
            param.put("keys", keys);

            RestSender.postParamWithBody("/rest/svc/sqm_probemgr/v1/probemgr/probeKey",
                JsonUtil.toJson(param));
            LOGGER.info("saveProbeKey success!");
        }
        catch (ServiceException e)
        {
            LOGGER.error("saveProbeKey error");
            successed = false;
        }
        // 记录日志
        keyLog.createLog(ids, successed, httpContext);
        operationResult.setSuccess(successed);
        return JsonUtil.toJson(operationResult);
    }

    /**
     * Calls processKey once per slot. The input is the same each time, but every call runs its own
     * PBKDF2 pass.
     */
    private String[] processKeys(String key, int size)
    {
        String[] keys = new String[size];
        for (int i = 0; i < size; i++)
        {
            keys[i] = processKey(key);
        }
        return keys;
    }

    /**
     * Rejects any key that is not exactly 16 characters, then runs PBKDF2 over the key,
     * hex-encodes the result and encrypts that hex text.
     */
    private String processKey(String key)
    {
        if (key.length() != NUM_16)
        {
            throw new SqmException("key length must be 16");
        }

        // 对key进行PBKDF2处理后再加密
        String hashedKey = pbkdf2WithHmacSHA256(key);
        return SqmSecurityUtils.encryptWithNoException(hashedKey);
    }

    /**
     * 查询外部探针VRF之后对应接口的名称集合
     *
     * @return String
     * @see com.syberel.app.probemgr.inf.IProbeMgrService#queryIfWithVrf(long,
     * String[])
     */
    @Override
    public String queryIfWithVrf(long externalProbeId, String[] vrfNameArr)
    {
        if (externalProbeId < 1)
        {
            LOGGER.error("ids is error");
            return null;
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put(STR_EXTERNALPROBEID, externalProbeId);
        param.put("vrfNameArr", vrfNameArr);
        try
        {
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/IfWithVrf",
                param, String.class);
        }
        catch (ServiceException e)
        {
            LOGGER.error("queryIfWithVrf error", e);
            return null;
        }
    }

    /**
     * Runs PBKDF2 with HMAC-SHA256 and 10000 iterations, using a value from
     * generatSecureRandom(16) as the last argument. On KeyException the input key is returned
     * unchanged, so processKey then encrypts the raw key.
     */
    private String pbkdf2WithHmacSHA256(String key)
    {
        try
        {
            byte[] result = PBKDF2WithHmacSHA.passwordHash("PBKDF2WithHmacSHA256", 10000, 64,
                key.toCharArray(), KeyManagerUtil.generatSecureRandom(16));
            return toHex(result);
        }
        catch (KeyException e)
        {
            LOGGER.error("hash error");
            return key;
        }

    }

    /**
     * 二进制转换成十六进制
     *
     * @param array 二进制数据
     * @return 十六进制的字符串
     */
    private String toHex(byte[] array)
    {
        // The signum 1 makes the bytes read as an unsigned number. Leading zero bytes are lost in
        // toString, so zeros are padded back to two hex digits per byte. Example: bytes 00 0f give
        // "f", padding 4 - 1 = 3, result "000f".
        BigInteger bi = new BigInteger(1, array);
        String hex = bi.toString(16);
        int paddingLength = (array.length * 2) - hex.length();
        if (paddingLength > 0)
        {
            return String.format(Locale.ROOT, "%0" + paddingLength + "d", 0) + hex;
        }
        return hex;
    }

    /**
     * Steps run in order: load the probe, validate, deploy NTP, then deploy the time zone. A
     * ServiceException from any step skips the rest and puts its message in the result, which
     * stays false unless every step completes.
     */
    @Override
    public OperationResult operNtpClock(HttpContext context, ProbeNTPClockVO clockVO, boolean isAdd)
    {
        OperationResult operResult = new OperationResult();
        operResult.setSuccess(false);
        long externalProbeId = clockVO.getExternalProbeId();
        try
        {
            // May return null when the probe is unknown. In that case ProbeNTPUtil.validate
            // receives the null probe.
            ExternalProbe probe = queryProbeById(externalProbeId);
            ProbeNTPUtil.validate(clockVO, probe, isAdd);
            deployNtpCfg(clockVO, probe, isAdd, context);
            deployTimeZoneCfg(clockVO, probe, context);
            operResult.setSuccess(true);
        }
        catch (ServiceException e)
        {
            LOGGER.error("[ProbeNTPClock] config ntp or timezone error,errorMsg[{}]",
                e.getMessage());
            operResult.setMsg(e.getMessage());
        }
        return operResult;
    }

    /**
     * Parses the getProInfo reply. The context class loader is switched to this class's loader
     * during parsing so that ExternalProbe resolves there, then restored.
     */
    private ExternalProbe queryProbeById(long externalProbeId)
    {
        String probeString = getProInfo(externalProbeId);
        if (StringUtils.isEmpty(probeString))
        {
            return null;
        }
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        ExternalProbe probe = JsonUtil.fromJson(probeString, ExternalProbe.class);
        Thread.currentThread().setContextClassLoader(oldClassLoader);
        return probe;
    }

    /**
     * Does nothing remote when the NTP server is disabled, yet the finally block still writes an
     * NTP log with isSuccess false. Any remote failure is rethrown as a ServiceException carrying
     * a fixed message key.
     */
    private void deployNtpCfg(ProbeNTPClockVO clockVO, ExternalProbe probe, boolean isAdd,
        HttpContext context) throws ServiceException
    {
        ProbeNTPInfo ntpInfo = new ProbeNTPInfo();
        boolean isSuccess = false;
        String probeName = probe.getName();
        try
        {
            if (!clockVO.isNtpServerEnable())
            {
                LOGGER.warn("[ProbeNTP] no need to config ntp");
                return;
            }
            ProbeNTPUtil.fillInfoFromVO(probe, clockVO, ntpInfo);
            ProbeNtpParam probeNtpParam = new ProbeNtpParam();
            probeNtpParam.setExternalProbeId(probe.getId());
            probeNtpParam.setNtpInfo(JsonUtil.toJson(ntpInfo));
            RestSender.postParamWithBody("/rest/svc/sqm_probemgr/v1/probemgr/ntpServer", probeNtpParam);
            isSuccess = true;
        }
        catch (ServiceException e)
        {
            LOGGER.error("[ProbeNTP] isAdd[{}] ntp error.probeName[{}]", isAdd, probeName);
            throw new ServiceException("probe.ntp.clock.validate.srv.exception");
        }
        finally
        {
            ProbeNTPLogger.operProbeNTPLog(context, probe, clockVO, isAdd, isSuccess);
            LOGGER.info("[ProbeNTPClock] config ntp(isAdd[{}]) success.probeName[{}]", isAdd,
                probeName);
        }
    }

    /**
     * fillTimeZoneInfo reports whether there is a time zone change to apply. With none, the method
     * returns early, and the finally block writes no log because changeFlag is still false.
     */
    private void deployTimeZoneCfg(ProbeNTPClockVO clockVO, ExternalProbe probe, HttpContext context)
        throws ServiceException
    {
        TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
        boolean isSuccess = false;
        boolean changeFlag = false;
        try
        {
            changeFlag = ProbeNTPUtil.fillTimeZoneInfo(clockVO, timeZoneInfo);
            if (!changeFlag)
            {
                LOGGER.info("[ProbeNTPClock] no timeZone config.probeName[{}]", probe.getName());
                return;
            }

            Map<String, Object> param = new HashMap<String, Object>();
            param.put(STR_EXTERNALPROBEID, probe.getId());
            param.put("timeZoneInfo", timeZoneInfo);

            RestSender.post("/rest/svc/sqm_probemgr/v1/probemgr/probeTimeZone", param);
            isSuccess = true;
        }
        catch (ServiceException e)
        {
            LOGGER.error("[ProbeNTPClock] config timezone error.probe[{}]", probe.getName());
            throw new ServiceException("probe.ntp.clock.validate.srv.exception");
        }
        finally
        {
            if (changeFlag)
            {
                ProbeNTPLogger.operProbeTimeZoneLog(context, probe, clockVO, isSuccess);
                LOGGER.info("[ProbeNTPClock] config timezone done.probe[{}],isSuccess[{}]",
                    probe.getName(), isSuccess);
            }
        }
    }

    /**
     * Only the first id is used to look up the NTP entry and its probe, but all ids are sent for
     * deletion. The finally block writes the delete log on every path, including early returns,
     * where probe or the entry may still be null.
     */
    @Override
    public OperationResult deleteNtpInfo(HttpContext context, Long[] ntpInfoIds)
    {
        OperationResult operationResult = new OperationResult();
        operationResult.setSuccess(false);
        ExternalProbe probe = null;
        ProbeNTPInfo existedNtpInfo = null;
        Long ntpInfoId = null;

        try
        {
            if (ArrayUtils.isEmpty(ntpInfoIds))
            {
                LOGGER.error("[ProbeNTPClock]ntpInfoIds is null");
                return operationResult;
            }
            ntpInfoId = ntpInfoIds[0];
            existedNtpInfo = ProbeNTPUtil.getProbeNTPInfoById(ntpInfoId);
            if (null == existedNtpInfo)
            {
                LOGGER.error("[ProbeNTPClock]probeNTPId[{}] is not exist", ntpInfoId);
                return operationResult;
            }
            probe = queryProbeById(existedNtpInfo.getExternalProbeId());
            if (null == probe)
            {
                LOGGER.error("[ProbeNTPClock] probeId[{}] is not existed",
                    existedNtpInfo.getExternalProbeId());
                return operationResult;
            }

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("ntpInfoIds", ntpInfoIds);
            // The remote result replaces the local one, so success is whatever the service
            // reports.
            operationResult = RestSender.delete(
                "/rest/svc/sqm_probemgr/v1/probemgr/ntpServer", param, OperationResult.class);
        }
        catch (ServiceException e)
        {
            LOGGER.error("[ProbeNTPClock] delete ntp error.ntpid[{}]", ntpInfoId, e);
            return operationResult;
        }
        finally
        {
            ProbeNTPLogger.deleteProbeNTPLog(context, probe, existedNtpInfo,
                operationResult.isSuccess());
            LOGGER.info("[ProbeNTPClock]delete done.isSuccess[{}]", operationResult.isSuccess());
        }
        return operationResult;
    }

    /**
     * The page built from the request is forwarded, and the remote JSON is returned without
     * parsing; null means the call failed.
     */
    @Override
    public String queryProbeNtpClockInfo(HttpContext context)
    {
        Page page = QueryUtils.getPage(context);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put(STR_PAGE, page);

        try
        {
            // 此处直接以json格式返回
            return RestSender.get("/rest/svc/sqm_probemgr/v1/probemgr/ntpclockInfo", param);
        }
        catch (ServiceException e)
        {
            LOGGER.error("[ProbeNTPClock] queryProbeNtpClockInfo fail");
            return null;
        }
    }

    /**
     * Setter injection for the interface logger, as an alternative to the field autowiring.
     */
    public void setInfLog(ProbeInfLogger infLog)
    {
        this.infLog = infLog;
    }

    public void setKeyLog(ProbeKeyLogger keyLog)
    {
        this.keyLog = keyLog;
    }

    public void setDefKeyLog(ProDefKeyLogger defKeyLog)
    {
        this.defKeyLog = defKeyLog;
    }
}
