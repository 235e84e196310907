/*
 * Queries and registers LVS and real-server (backend) data with the southbound and northbound
 * access-point REST services, and resolves the local addresses those requests carry. Each query or
 * register method sends one synchronous RestSender request and logs the response JSON. It returns
 * the response in an Optional only when retCode equals RET_CODE; a ServiceException is logged and
 * becomes an empty Optional. getLvsIp reads the node list file and caches a non-empty result in a
 * static field. Interface addresses come from IPUtils, using eth0 for the IR address and eth5 for
 * the backend address.
 */
package com.huawei.cloudsop.sqmnetworkservice.lvsmgr;

import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.sqmnetworkservice.model.LvsInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.LvsRegiResp;
import com.huawei.cloudsop.sqmnetworkservice.model.LvsRegisterInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.QryLvsInfoRet;
import com.huawei.cloudsop.sqmnetworkservice.model.QryRsInfoRet;
import com.huawei.cloudsop.sqmnetworkservice.model.RsRegiResp;
import com.huawei.cloudsop.sqmnetworkservice.model.RsRegisterInfo;
import com.huawei.sqm.platform.IPUtils;
import com.syberel.cbb.common.api.RestSender;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LvsInteractUtil
 *
 */
public final class LvsInteractUtil {
    private static final Logger LOG = LoggerFactory.getLogger(LvsInteractUtil.class);

    private static final String NODE_LIST_FILE_NAME = "/opt/oss/manager/etc/sysconf/nodelists.json";

    /**
     * Cache for getLvsIp. Only a non-empty value stops later calls from rereading the node list
     * file; an empty result is never stored, so the file is read again next time.
     */
    private static String lvsIp = "";

    private LvsInteractUtil() {

    }

    /**
     * 南向获取lvs信息（包含vip）
     *
     * @return QryLvsInfoRet
     */
    public static Optional<QryLvsInfoRet> qryLvsInfo() {
        try {
            QryLvsInfoRet ret = RestSender.get(LvsInteractConstant.LVS_REGIST_URL,
                    null, QryLvsInfoRet.class);
            LOG.warn("QryLvsInfoRet is {}.", JsonUtil.toJson(ret));
            // Besides RET_CODE, success also needs a non-null data object with a non-empty VIP.
            // RouteConfigUtil depends on this when it calls getData() without a null check.
            if (ret != null && StringUtils.equals(ret.getRetCode(), LvsInteractConstant.RET_CODE)
                    && ret.getData() != null && StringUtils.isNotEmpty(ret.getData().getVipAddress())) {
                return Optional.ofNullable(ret);
            }
        } catch (ServiceException e) {
            LOG.error("qryLvsInfo ServiceException! {}", e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * get lvs address
     *
     * @return lvs ip
     */
    public static String getLvsIp() {
        if (!StringUtils.isEmpty(lvsIp)) {
            return lvsIp;
        }
        File nodeListFile = new File(NODE_LIST_FILE_NAME);
        if (nodeListFile.exists()) {
            // The file is turned back into JSON text so the pattern {0}<{1},{2}> can rebuild it as
            // a Map<String,Object>.
            String nodeListStr = JsonUtil.toJson(JsonUtil.fromFile(nodeListFile, Object.class));
            Map<String, Object> nodeListJson = JsonUtil.fromJson(nodeListStr, "{0}<{1},{2}>",
                    Map.class, String.class, Object.class);
            lvsIp = dealLvsIp(nodeListJson);
            return lvsIp;
        } else {
            // A missing file gives an empty string and leaves the cache unset, so the next call
            // checks the file again.
            LOG.warn("not found the nodelist!");
            return "";
        }

    }

    /**
     * Walks two levels of the node list: each top-level value is a map of nodes. The first node
     * whose lowercased hostname contains analyzer_collector_agent decides the result, and later
     * nodes are never examined, even if that node has no matching interface.
     */
    private static String dealLvsIp(Map<String, Object> nodeListJson) {
        for (Map.Entry<String, Object> entry : nodeListJson.entrySet()) {
            Map<String, Object> node = JsonUtil.fromJson(JsonUtil.toJson(entry.getValue()), "{0}<{1},{2}>",
                    Map.class, String.class, Object.class);
            for (Map.Entry<String, Object> nodeEntry : node.entrySet()) {
                Map<String, Object> nodeMap = JsonUtil.fromJson(JsonUtil.toJson(nodeEntry.getValue()),
                        "{0}<{1},{2}>", Map.class, String.class, Object.class);
                if (Objects.toString(nodeMap.get("hostname")).toLowerCase(Locale.ENGLISH)
                        .contains("analyzer_collector_agent")) {
                    String netInfs = JsonUtil.toJson(nodeMap.get("IPAddresses"));
                    List<Map<String, Object>> netInfListMap = JsonUtil.fromJson(netInfs,
                            "{0}<{1}<{2},{3}>>", List.class, Map.class, String.class, Object.class);
                    // Keeps only IPAddresses entries whose iface is exactly eth5:1, eth2:1,
                    // eth5:lvs or eth2:lvs.
                    netInfListMap = netInfListMap.stream().filter(netInf ->
                            Arrays.asList(new String[]{"eth5:1", "eth2:1",
                                    LvsInteractConstant.LVS_NAME, "eth2:lvs"})
                                    .contains(Objects.toString(netInf.get("iface")))).collect(Collectors.toList());
                    // The IP of the first kept entry in list order wins. If that entry has no IP
                    // key, Objects.toString gives the text "null".
                    return CollectionUtil.isEmpty(netInfListMap)
                            ? "" : Objects.toString(netInfListMap.get(0).get("IP"));
                }
            }
        }
        return "";
    }

    /**
     * 从北向获取driverService信息
     *
     * @return QryRsInfoRet
     */
    public static Optional<QryRsInfoRet> qryRsInfo() {
        QryRsInfoRet ret;
        try {
            // 北向接口同步返回
            ret = RestSender.get(LvsInteractConstant.RS_REGIST_URL, null, QryRsInfoRet.class);
            LOG.warn("QryRsInfoRet is {}.", JsonUtil.toJson(ret));
            // Success needs RET_CODE only: an empty or null data list means no real server is
            // registered yet.
            return ret != null && StringUtils.equals(ret.getRetCode(), LvsInteractConstant.RET_CODE)
                    ? Optional.ofNullable(ret) : Optional.empty();
        } catch (ServiceException e) {
            LOG.error("qryLvsInfo ServiceException! {}", e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * 向南向侧注册lvs信息
     *
     * @param lvsInfo lvsInfo
     * @return LvsRegiResp
     */
    public static Optional<LvsRegiResp> lvsRegisterAct(LvsInfo lvsInfo) {
        // Builds the southbound registration body. The region id is always "1", because
        // MessageFormat.format("{0}", 1) yields "1". The VIP and port come from lvsInfo, and the
        // access system type is sent as null.
        LvsRegisterInfo info = new LvsRegisterInfo();
        info.setRegionId(MessageFormat.format("{0}", 1));
        info.setVipAddress(lvsInfo.getLvsIp());
        info.setTypeId(MessageFormat.format(LvsInteractConstant.TYPE_ID_REG, getIrIp(), lvsInfo.getLvsPort()));
        info.setAccessSystemTypeId(null);
        info.setLvsPort(lvsInfo.getLvsPort());
        try {
            // 南向接口同步返回
            LvsRegiResp resp = RestSender.postParamWithBody(LvsInteractConstant.LVS_REGIST_URL, info,
                    LvsRegiResp.class);
            LOG.warn("LvsRegiResp is {}.", JsonUtil.toJson(resp));
            if (resp != null && StringUtils.equals(resp.getRetCode(), LvsInteractConstant.RET_CODE)) {
                return Optional.ofNullable(resp);
            }
        } catch (ServiceException e) {
            LOG.error("LVS_REGIST_URL ServiceException! {}", e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * 向北向侧注册后向服务信息
     *
     * @param portStr portStr
     * @return RsRegiResp
     */
    public static Optional<RsRegiResp> rsRegisterAct(String portStr) {
        // Registers this service as a northbound real server. The same portStr is used as both the
        // backend port and the LVS port, and the type id is built from the eth0 address and
        // portStr. The heartbeat and sync paths sent here are the endpoints the peer later calls.
        RsRegisterInfo info = new RsRegisterInfo();
        // 西向网卡地址
        info.setBackendIp(getBackendIp());
        // 西向网卡地址
        info.setBackendIpNew(getBackendIp());
        // IR网卡地址
        info.setIrIp(getIrIp());
        // 监听端口号
        info.setBackendPort(portStr);
        // 心跳上报的地址
        info.setHeartbeatUrl(LvsInteractConstant.HEART_BEAT_URL);
        // 同步LVS的地址
        info.setLvsConfigSyncUrl(LvsInteractConstant.SYNC_LVS_URL);
        // LVS监听模式
        info.setLvsMode(RsRegisterInfo.LvsModeEnum.TCP);
        // LVS监听端口号
        info.setLvsPort(portStr);
        // 后向服务当前名字
        info.setRealServerName(RsRegisterInfo.RealServerNameEnum.SQMNETWORKSERVICE);
        // 负载均衡类型
        info.setScheduleAlgorithm(RsRegisterInfo.ScheduleAlgorithmEnum.RR);
        // 部件版本（IR地址+服务端口号） NCE-Analyzer-5G-SQMNetworkService-{0}-{1}
        info.setTypeId(MessageFormat.format(LvsInteractConstant.TYPE_ID_REG, getIrIp(), portStr));

        try {
            // 北向接口同步返回
            RsRegiResp resp = RestSender.postParamWithBody(LvsInteractConstant.RS_REGIST_URL,
                    info, RsRegiResp.class);
            LOG.warn("RsRegiResp is {}.", JsonUtil.toJson(resp));
            if (resp != null && StringUtils.equals(resp.getRetCode(), LvsInteractConstant.RET_CODE)) {
                // Optional.of is used here because resp has already been checked for null.
                return Optional.of(resp);
            }
        } catch (ServiceException e) {
            LOG.error("RS_REGIST_URL ServiceException! {}", e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * getBackendIp
     *
     * @return BackendIp
     */
    public static String getBackendIp() {
        // Returns the eth5 address as IPUtils reports it. The same value fills both backend fields
        // during registration.
        return IPUtils.getIpByName(LvsInteractConstant.BACKEND_ETH);
    }

    private static String getIrIp() {
        return IPUtils.getIpByName(LvsInteractConstant.IR_ETH);
    }

    /**
     * Prefers an interface whose name contains lvs, such as eth5:lvs, and falls back to eth5.
     * Because findAny runs over a key set, which name wins is not fixed when several contain lvs.
     */
    public static String getCollectIp() {
        String ipAddress;
        String ethName = IPUtils.getNameAndIpMap().keySet().stream().filter(ip -> ip.contains("lvs"))
                .findAny().orElse(null);
        if (StringUtils.isEmpty(ethName)) {
            ipAddress = IPUtils.getIpByName(LvsInteractConstant.BACKEND_ETH);
            LOG.warn("can not find lvs ip ,return eth5 ip {}", ipAddress);
        } else {
            ipAddress = IPUtils.getIpByName(ethName);
            LOG.warn(" find lvs ip ,return lvs ip {}", ipAddress);
        }
        return ipAddress;
    }


}
