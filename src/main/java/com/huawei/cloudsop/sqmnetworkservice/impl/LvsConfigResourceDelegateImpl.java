/*
 * Registers this node's expected backend ports with LVS shortly after startup and periodically
 * runs a route configuration check. It also answers heartbeat and sync calls with fixed success
 * responses. init places two tasks on one scheduler. The first runs once, one minute later, and
 * registers any missing ports when LVS information is available; once every LVS registration
 * succeeds, it runs the route check. The second runs the route check every 180 seconds. destroy
 * stops the scheduler and waits up to 60 seconds for running tasks.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.google.common.collect.Lists;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.common.ConstantCommon;
import com.huawei.cloudsop.sqmnetworkservice.delegate.LvsConfigResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractConstant;
import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractUtil;
import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.RouteConfigUtil;
import com.huawei.cloudsop.sqmnetworkservice.model.HeartBeatResp;
import com.huawei.cloudsop.sqmnetworkservice.model.LvsInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.QryRsInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.RsRegiResp;
import com.huawei.cloudsop.sqmnetworkservice.model.RsStatus;
import com.huawei.cloudsop.sqmnetworkservice.model.SyncLvsResp;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.util.JsonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LvsConfigResourceDelegateImpl implements LvsConfigResourceDelegate {

    private static final Logger LOG = LoggerFactory.getLogger(LvsConfigResourceDelegateImpl.class);

    /*
      LVS 期望注册的端口
     */
    private static final List<String> EXPECT_PORTS = Arrays.asList("12208", "13808", "22");

    /**
     * Created with a pool size of 1 and shared by both tasks scheduled in init.
     */
    private final ScheduledExecutorService timer = SQMExecutors.newScheduledThreadPool(1,
        "LvsConfigResourceDelegateImpl Thread");

    @PreDestroy
    public void destroy() {
        // Shuts down gracefully first. Tasks still running after 60 seconds, or an interrupt while
        // waiting, lead to shutdownNow.
        try {
            timer.shutdown();
            if (!timer.awaitTermination(ConstantCommon.INT_PARM_SIXTY, TimeUnit.SECONDS)) {
                timer.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOG.error("awaitTermination interrupted");
            timer.shutdownNow();
        }
    }

    @PostConstruct
    public void init() {
        // Runs once, one minute after startup. If LVS information cannot be queried, registration
        // is skipped and not retried.
        timer.schedule(() -> {
            LvsInteractUtil.qryLvsInfo().ifPresent(qryLvsInfo -> {
                LOG.warn("RealizeLvs begin:");
                realizeLvs();
                LOG.warn("RealizeLvs end!");
            });
        }, 1, TimeUnit.MINUTES);
        // Runs every 180 seconds, starting 180 seconds after init.
        timer.scheduleAtFixedRate(() -> {
            LOG.warn("CheckRouteConfig begin:");
            SyncLvsResp syncLvsResp = checkRouteConfig();
            LOG.warn("CheckRouteConfig end! errorCode:{},error message:{}", syncLvsResp.getRetCode(),
                    syncLvsResp.getErrorMsg());
        }, 180L, 180L, TimeUnit.SECONDS);
    }

    private void realizeLvs() {
        LvsInteractUtil.qryRsInfo().ifPresent(qryRsInfo -> {
            List<String> registeredPorts = Lists.newArrayListWithExpectedSize(EXPECT_PORTS.size());
            // Collects the expected ports already registered for this node's backend IP. A null
            // data list leaves registeredPorts empty, so all three ports get registered.
            Optional.ofNullable(qryRsInfo.getData())
                .ifPresent(rsInfo -> registeredPorts.addAll(
                    rsInfo.stream().filter(
                        rs -> EXPECT_PORTS.contains(rs.getBackendPort()) &&
                            StringUtils.equals(rs.getBackendIp(), LvsInteractUtil.getBackendIp()))
                        .map(QryRsInfo::getBackendPort)
                        .collect(Collectors.toList())));
            LOG.warn("Don't need register port is : {}.", JsonUtil.toJson(registeredPorts));
            // A single-element list serves as a mutable flag, because the lambda below can only
            // capture effectively final variables.
            List<Boolean> flags = Lists.newArrayList(true);
            // Example: if only 22 is registered for this backend, 12208 and 13808 are each
            // registered as a real server and then with LVS.
            EXPECT_PORTS.stream().filter(expectPort -> !registeredPorts.contains(expectPort))
                .forEach(port -> {
                    // A failed real-server registration throws out of the lambda, which skips the
                    // remaining ports and the route check and ends the task.
                    RsRegiResp resp = LvsInteractUtil.rsRegisterAct(port)
                        .orElseThrow(() -> RouteConfigUtil.newSqmException("rs Regist act error."));
                    // An LVS registration without a result clears the flag, but the remaining
                    // ports are still attempted.
                    if (LvsInteractUtil.lvsRegisterAct(resp.getData()).orElse(null) == null) {
                        flags.set(0, false);
                    }
                });
            // The route check runs only when every LVS registration returned a result.
            if (flags.get(0)) {
                SyncLvsResp syncLvsResp = checkRouteConfig();
                LOG.warn("CheckRouteConfig end! errorCode:{},error message:{}", syncLvsResp.getRetCode(),
                        syncLvsResp.getErrorMsg());
            }
        });
    }

    /**
     * 检查是否需要同步
     *
     * @return 同步结果
     */
    private SyncLvsResp checkRouteConfig() {
        String vip = RouteConfigUtil.getLvsIpFromEnvOrElseEmpty();
        String localIp = RouteConfigUtil.getLocalIp();
        LOG.warn("CheckRouteConfig: vip is {},localIp is {}.", vip, localIp);
        // Configuration happens only when a virtual IP is set and differs from the local IP,
        // compared ignoring case; otherwise success is reported directly.
        if (!StringUtils.isEmpty(vip) && !StringUtils.equalsIgnoreCase(vip, localIp)) {
            // vip存在且与本地地址不同时配置lvs
            return configLvs();
        }
        SyncLvsResp resp = new SyncLvsResp();
        resp.setRetCode(LvsInteractConstant.RET_CODE);
        resp.setErrorMsg("Update lvs config success");
        return resp;

    }

    /**
     * 配置路由
     *
     * @return 执行结果
     */
    private SyncLvsResp configLvs() {
        // Returns the same fixed success response, RET_CODE with its message, as the other paths.
        SyncLvsResp resp = new SyncLvsResp();
        resp.setRetCode(LvsInteractConstant.RET_CODE);
        resp.setErrorMsg("Update lvs config success");
        return resp;
    }

    @Override
    public HeartBeatResp heartBeat(HttpContext context) {
        HeartBeatResp ret = new HeartBeatResp();
        ret.setRetCode(LvsInteractConstant.RET_CODE);
        ret.setErrorMsg("Send driver online success.");
        RsStatus status = new RsStatus();
        status.setStatus(LvsInteractConstant.NORMAL_STATUS);
        ret.setData(status);
        return ret;
    }

    @Override
    public SyncLvsResp syncLvsConfig(HttpContext context,
                                     LvsInfo lvsInfo) {
        SyncLvsResp resp = new SyncLvsResp();
        resp.setRetCode(LvsInteractConstant.RET_CODE);
        resp.setErrorMsg("Update lvs config success");
        return resp;
    }
}
