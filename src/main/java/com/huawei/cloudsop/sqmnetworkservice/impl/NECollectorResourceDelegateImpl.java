/*
 * Handles start, stop and PM-deletion requests for network elements by feeding shared caches and a
 * PM manager, and at class load rewrites the Path annotation of NECollectorResource so each
 * process instance answers on its own path suffix. The static block reads the instance index from
 * the procname property. Startup schedules several jobs: a notice to the test manager that repeats
 * until it answers "ok", a five-minute SNMP parameter refresh over cached NE ids, and a
 * five-minute FTP config refresh. On instance 0 with exactly one local IP it also schedules the
 * HFS sync and expiry jobs. Start requests for continual TWAMP tests delete old PMs and create new
 * ones on the single-threaded executor, which also registers file collection for non-gateway NEs
 * whose config is in effect; other objects go straight into the collect-object cache.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.NECollectorResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.NeColParam;
import com.huawei.cloudsop.sqmnetworkservice.service.NECollectorResource;
import com.huawei.sqm.collector.snmp.qx.NGNEUtils;
import com.huawei.sqm.common.Device;
import com.huawei.sqm.common.EnumSenderType;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.common.MibCollectObj;
import com.huawei.sqm.common.Test;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.NonGatewayNEConfig;
import com.huawei.sqm.network.test.TwampTest;
import com.huawei.sqm.network.test.TwampTestExt;
import com.huawei.sqm.platform.IPUtils;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.util.NeInvUtils;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.srv.necollector.adaption.entity.PMEntry;
import com.syberel.srv.necollector.cache.CollectObjCache;
import com.syberel.srv.necollector.cache.NECache;
import com.syberel.srv.necollector.cache.TwampSessionCache;
import com.syberel.srv.necollector.collector.HfsToAnalyzerSync;
import com.syberel.srv.necollector.collector.PmMgr;
import com.syberel.srv.necollector.collector.TraceHopCache;
import com.syberel.srv.necollector.model.NonGatewayFileCollectObj;
import com.syberel.srv.necollector.model.OwnerRelationVo;
import com.utraffic.cbb.common.util.JsonUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class NECollectorResourceDelegateImpl implements NECollectorResourceDelegate {

    /**
     * Logs under the NECollectorResource category, the same name SnmpRunnable and the static block
     * use.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NECollectorResource.class);

    /**
     * One thread, so FTP refresh, SNMP refresh, test-manager notices, PM deletion and PM creation
     * run one at a time, in the order they fall due or are submitted.
     */
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR =
        SQMExecutors.newScheduledThreadPool(1, "NECollectorResource thread pool");

    /**
     * Kept apart from SCHEDULED_EXECUTOR so HFS sync and expiry runs never hold up PM work, and
     * destroy gives it a much longer wait.
     */
    private static final ScheduledExecutorService HFS_SCHEDULED_EXECUTOR =
        SQMExecutors.newScheduledThreadPool(1, "HFSToAnalyzerSync thread pool");

    /**
     * Stays -1 when the "procname" property is missing or does not match
     * "sqmnetworkservice-<n>-<n>"; a match sets it to the first number, e.g. 1 for
     * "sqmnetworkservice-1-0". It becomes the path suffix and the PM/FTP index, and is reported to
     * the test manager as collectorIndex.
     */
    private static int index;

    @Autowired
    private PmMgr pmMgr;

    static {
        String procName = System.getProperty("procname");
        // NFKC folds compatibility forms such as full-width digits into ASCII before matching,
        // since \d matches ASCII digits only. A missing procname is matched as "".
        procName = procName == null ? "" : Normalizer.normalize(procName, Normalizer.Form.NFKC);
        Pattern pattern = Pattern.compile("sqmnetworkservice-(\\d+)-(\\d+)");
        Matcher matcher = pattern.matcher(procName);
        index = -1;
        // matches() needs the whole name to fit the pattern, so text before or after it, such as a
        // trailing "-x", leaves index at -1.
        if (!matcher.matches()) {
            LOGGER.error("can not find index from config");
            // 找不到则为-1
        }
        else {
            index = Integer.parseInt(matcher.group(1));
        }
        Path oldPath = NECollectorResource.class.getAnnotation(Path.class);
        // Replacement annotation with only value() and annotationType() overridden; for an
        // original first value P and index 1, value() returns P + "/1", and with index -1 it
        // returns P + "/-1".
        Path newPath = new Path() {
            @Override
            public String[] value() {
                return new String[]{oldPath.value()[0] + "/" + index};
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return oldPath.annotationType();
            }
        };
        // 反射修改path以区分不同实例。
        try {
            // Reads the holder returned by the private Class.annotationData method and swaps the
            // Path entry in its annotations map, so later getAnnotation(Path.class) calls on
            // NECollectorResource see newPath; if reflection fails, the error is logged and the
            // original path stays.
            Method method = Class.class.getDeclaredMethod("annotationData");
            ReflectionUtils.makeAccessible(method);
            Object data = method.invoke(NECollectorResource.class);
            Field field = data.getClass().getDeclaredField("annotations");
            ReflectionUtils.makeAccessible(field);
            Map<Class<? extends Annotation>, Annotation> annotations = SQMCastUtils.castObject(field.get(data));
            annotations.put(Path.class, newPath);
        }
        catch (NoSuchMethodException | NoSuchFieldException | SecurityException | IllegalArgumentException
            | IllegalAccessException | InvocationTargetException e) {
            LoggerFactory.getLogger(NECollectorResource.class).error("set annotation error", e);
        }
    }

    @PreDestroy
    public void destroy() {
        try {
            // Both executors stop taking tasks before either wait begins, so no new work lands
            // while the first wait runs.
            SCHEDULED_EXECUTOR.shutdown();
            HFS_SCHEDULED_EXECUTOR.shutdown();
            // Waits 5 seconds for the general executor and up to 4 hours for the HFS one before
            // forcing shutdownNow; an interrupt forces both at once.
            if (!SCHEDULED_EXECUTOR.awaitTermination(5_000L, TimeUnit.MILLISECONDS)) {
                SCHEDULED_EXECUTOR.shutdownNow();
            }
            if (!HFS_SCHEDULED_EXECUTOR.awaitTermination(4, TimeUnit.HOURS)) {
                HFS_SCHEDULED_EXECUTOR.shutdownNow();
            }
        }
        catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            SCHEDULED_EXECUTOR.shutdownNow();
            HFS_SCHEDULED_EXECUTOR.shutdownNow();
        }
    }

    /**
     * 初始化
     *
     */
    @PostConstruct
    public void ini() {
        notifyTestMgrLater();
        refreshSnmpParam();
        // Both start after 1 minute: the FTP refresh for this index repeats at a fixed rate of 5
        // minutes, while notifyTestMgrLater fires once and reschedules itself.
        SCHEDULED_EXECUTOR.scheduleAtFixedRate(() -> pmMgr.refreshFtpConfig(index), 1, 5, TimeUnit.MINUTES);
        LOGGER.warn("index is {}, ip size is {}", index, IPUtils.getAllIp().size());
        // 仅在0号实例且只有一个ip时执行HFS同步任务
        if (0 == index && 1 == IPUtils.getAllIp().size()) {
            // Sync first runs after 100 seconds and then every 15 seconds; expiry first runs after
            // 10 minutes and then every 252 minutes. With one thread, a long run delays the next
            // one instead of overlapping it.
            HFS_SCHEDULED_EXECUTOR.scheduleAtFixedRate(() -> HfsToAnalyzerSync.sync(), 100, 15, TimeUnit.SECONDS);
            HFS_SCHEDULED_EXECUTOR.scheduleAtFixedRate(() -> HfsToAnalyzerSync.expire(), 10, 252, TimeUnit.MINUTES);
        }
    }

    /**
     * 每5分钟同步一次
     */
    private void refreshSnmpParam() {
        // Fixed delay: each refresh starts 5 minutes after the previous one ends, the first 5
        // minutes after startup.
        SCHEDULED_EXECUTOR.scheduleWithFixedDelay(new SnmpRunnable(), 5, 5, TimeUnit.MINUTES);
    }

    private void notifyTestMgrLater() {
        // Posts this instance's index one minute after scheduling. A reply other than "ok", or a
        // ServiceException, reaches the recursive call below and schedules another attempt a
        // minute later, with no limit on retries.
        SCHEDULED_EXECUTOR.schedule(() -> {
            try {
                Map<String, Object> param = new HashMap<>();
                param.put("collectorIndex", index);
                String response = RestSender.post("/rest/svc/sqm_network/v1/testmgr/onNeCollectorStart", param,
                    String.class);
                if ("ok".equals(response)) {
                    LOGGER.info("has notify testmgr");
                    return;
                }
                LOGGER.info("testmgr has not right response: {}", response);
            }
            catch (ServiceException e) {
                LOGGER.error("testmgr no response", e);
            }
            notifyTestMgrLater();
        }, 1, TimeUnit.MINUTES);
    }

    @Override
    public void deletePm(HttpContext context, NeColParam param) throws ServiceException {
        String json = param.getJson();
        LOGGER.info("delete pm on ne {}", getLogJson(json));

        // The context class loader is saved before parsing and set back after it, so the request
        // thread keeps its loader whatever the parse did to it.
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        NetworkElement ne = JsonUtil.fromJson(json, NetworkElement.class);
        Thread.currentThread().setContextClassLoader(oldClassLoader);

        // Deletion runs on the executor, so the request returns before the PM is gone.
        SCHEDULED_EXECUTOR.execute(() -> pmMgr.deletePm(ne));
    }

    @Override
    public void start(HttpContext context, NeColParam param) throws ServiceException {
        String json = param.getJson();
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        MibCollectObj obj = JsonUtil.fromJson(json, MibCollectObj.class);
        Thread.currentThread().setContextClassLoader(oldClassLoader);
        cacheNE(obj);
        // TWAMP tests with no source NE are logged and dropped. Continual ones delete old-prefix
        // PMs on the request thread, then create the PM asynchronously and never enter
        // CollectObjCache. Every other object, non-continual TWAMP tests included, falls through
        // to the cache below.
        if (obj instanceof TwampTest) {
            TwampTest test = (TwampTest)obj;
            NetworkElement ne = (NetworkElement)test.getSrcDevice();
            if (null == ne) {
                LOGGER.error("ne is null！,TwampTest:{}", test.getId());
                return;
            }
            if (test.getSenderType() == EnumSenderType.CONTINUAL) {
                // 下发测试的时候，先把pm删掉。
                pmMgr.deletePmWithOldPrefix(ne);
                SCHEDULED_EXECUTOR.execute(() -> createPm(ne, test));
                return;
            }
        }
        CollectObjCache.INSTANCE.add(obj);
        // Resets the trace-hop result id for this object to 0 as it enters the cache.
        TraceHopCache.inst().setResultId(obj.getId(), 0);
    }

    private String getLogJson(String json) {
        // The lazy {.*?} stops at the first closing brace, so "snmpProtocolPara":{"a":1} turns
        // into "snmpProtocolPara":"***". replace() swaps every occurrence of that exact text, and
        // the returned string is the NFKC-normalized form.
        Pattern pattern = Pattern.compile("\"snmpProtocolPara\":(\\{.*?\\})");
        String jsonStr = Normalizer.normalize(json, Normalizer.Form.NFKC);
        Matcher matcher = pattern.matcher(jsonStr);
        if (matcher.find()) {
            return jsonStr.replace(matcher.group(1), "\"***\"");
        }
        return jsonStr;
    }

    private void cacheNE(MibCollectObj obj) {
        // Only a Test whose source device is a NetworkElement reaches NECache, which SnmpRunnable
        // later refreshes by id.
        if (!(obj instanceof Test)) {
            return;
        }
        Device srcDevice = ((Test)obj).getSrcDevice();
        if (srcDevice instanceof NetworkElement) {
            NetworkElement ne = (NetworkElement)srcDevice;
            NECache.INSTANCE.put(ne);
        }
    }

    @Override
    public void stop(HttpContext context, NeColParam param) throws ServiceException {
        String json = param.getJson();
        LOGGER.info("stop msg:{}", getLogJson(json));
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        MibCollectObj obj = JsonUtil.fromJson(json, MibCollectObj.class);
        Thread.currentThread().setContextClassLoader(oldClassLoader);

        cacheNE(obj);
        CollectObjCache.INSTANCE.remove(obj);
        // 关闭文件采集入口
        if (obj instanceof TwampTest) {
            TwampTest test = (TwampTest)obj;
            NonGatewayFileCollectObj collObj = new NonGatewayFileCollectObj();
            collObj.setTest(test);
            CollectObjCache.INSTANCE.remove(collObj);
        }
    }

    private void createPm(NetworkElement ne, TwampTest test) {
        /** 为建立pm做准备，首先缓存测试相关数据到本地 **/
        String neUuid = ne.getUuid();
        int sessionId = ((TwampTestExt)test.getTestExt()).getSessionId();
        long testId = test.getId();
        long srcTestId = test.getSrcTestId();
        OwnerRelationVo vo = new OwnerRelationVo(testId, srcTestId);
        LOGGER.warn("[crt pm]neUuid {}, sessionId {}, OwnerRelationVo {}.", neUuid, sessionId, JsonUtil.toJson(vo));
        /**
         * 按Session进行缓存，记录session与测试的对应关系
         */
        TwampSessionCache.INSTANCE.add(neUuid, IPAddress.ipString2Long(ne.getSystemIp().getIp()), sessionId, vo);
        // The test period is narrowed to int, and this instance's index is passed on as the PM
        // index.
        PMEntry pm = pmMgr.createPm(index, ne, (int)test.getPeriod());
        /** 非网关设备注册文件采集 **/
        deploy4NongatewayNE(pm, ne, test);
    }

    private void deploy4NongatewayNE(PMEntry pm, NetworkElement ne, TwampTest test) {
        NonGatewayNEConfig config = NGNEUtils.getGNGEConfig(ne);

        // NEs without a non-gateway config, or with one not in effect, get no file collection.
        // Otherwise config, NE, test and the new PM go into one cache entry, which stop later
        // removes.
        if (config == null || !config.isEffected()) {
            return;
        }
        NonGatewayFileCollectObj obj = new NonGatewayFileCollectObj();
        obj.setConfig(config);
        obj.setNe(ne);
        obj.setTest(test);
        obj.setPm(pm);
        CollectObjCache.INSTANCE.add(obj);
    }

    private static class SnmpRunnable implements Runnable {
        @Override
        public void run() {
            // Fetches NEs with SNMP parameters for every cached id and puts each back into
            // NECache; an empty cache is logged as an error and the run ends.
            Set<String> neIds = NECache.INSTANCE.getNeIds();
            if (neIds.isEmpty()) {
                LoggerFactory.getLogger(NECollectorResource.class).error("neIds is Empty when refereshSnmpParam.");
                return;
            }
            List<NetworkElement> nes = NeInvUtils.getNeAndSnmpPara(neIds, true);
            for (NetworkElement ne : nes) {
                NECache.INSTANCE.put(ne);
            }
        }
    }
}
