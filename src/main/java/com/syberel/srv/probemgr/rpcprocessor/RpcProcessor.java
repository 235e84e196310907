/*
 * Keeps an in-memory cache of registered external probes, keyed by probe id, and answers each
 * probe's register, notification, hello, rpc and rpcAck messages against it. Registration creates
 * or reuses a cache entry and starts its synchronisation. Notifications refresh the heartbeat,
 * apply base config and hand alarm, NTP and upgrade data to other services on ProbeThreadPool.
 * Deploy tasks queue on a probe's entry, go out in the next rpc reply and are settled by rpcAck. A
 * scheduled check clears timed-out tasks and evicts probes found offline, and per-probe work in
 * register, notification, deploy, rpc, rpcAck and checkAlive synchronizes on the entry object.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.neu100s.schema.AlarmDist;
import com.huawei.neu100s.schema.AlarmType;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditCfgResponseType;
import com.huawei.neu100s.schema.EditCfgResponsesType;
import com.huawei.neu100s.schema.HelloType;
import com.huawei.neu100s.schema.NotifyRequestType;
import com.huawei.neu100s.schema.Ntpconfig;
import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.neu100s.schema.RpcAck;
import com.huawei.neu100s.schema.RpcErrorType;
import com.huawei.neu100s.schema.RpcReply;
import com.huawei.neu100s.schema.RpcType;
import com.huawei.neu100s.schema.UpgradeInfo;
import com.huawei.sqm.platform.SQMExecutors;
import com.huawei.sqm.platform.deploy.TaskDeployedToOtherService;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.cbb.probe.model.ProbeNTPInfo;
import com.syberel.srv.probemgr.inf.ITaskExecutor;
import com.syberel.srv.probemgr.listener.Listener;
import com.syberel.srv.probemgr.mapper.ProbeMapper;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.CannotGetJdbcConnectionException;

public class RpcProcessor implements ITaskExecutor {
    /**
     * Pause before every attempt in iniProbesInfo, so a failed attempt is retried 5 seconds later.
     */
    private static final long RETRY_INTERVAL_MS = 5000;

    /**
     * Used both as the initial delay and as the period of checkAlive, so the first check runs 10
     * seconds after startup and then every 10 seconds.
     */
    private static final int CHECK_PERIOD_SECONDS = 10;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(RpcProcessor.class);

    /**
     * Restricts the types that default typing in getDeployData may create from deployStr: names
     * starting with the package of EditCfgRequestType, names starting with java.util., and arrays.
     * readValue rejects any other type id with an IOException, which getDeployData turns into
     * null.
     */
    private static final PolymorphicTypeValidator DEPLOY_TYPE_VALIDATOR = BasicPolymorphicTypeValidator.builder()
            .allowIfSubType(EditCfgRequestType.class.getPackage().getName() + ".")
            .allowIfSubType("java.util.")
            .allowIfSubTypeIsArray()
            .build();

    @Autowired
    private UpgradeSyncService upgradeService;

    /**
     * Filled by register, emptied entry by entry in checkAlive once isOffline holds, and read by
     * every request handler; an id missing here is treated as not registered.
     */
    private final ConcurrentMap<String, ExternalProbeCacheData> probeDatas
            = new ConcurrentHashMap<String, ExternalProbeCacheData>();
    
    @Autowired
    private SynchronizerMgr synchronizerMgr;

    @Autowired
    private ProbeSynchronizer probeSynchronizer;

    @Autowired
    private ProbeAlarmProcessor probeAlarmProcessor;
    
    @Autowired
    private ProbeNTPProcessor probeNTPProcessor;
    
    @Autowired
    private GenericDao dao;

    @Autowired
    private MyBatisDao myBatisDao;
    
    
    /**
     * Set through setListeners and handed to each ExternalProbeCacheData built in register; null
     * until the setter runs.
     */
    private List<Listener> listeners;

    /**
     * Single thread used for the startup run of iniProbesInfo, so its database retries do not
     * block ini.
     */
    private final ExecutorService executor
            = SQMExecutors.newFixedThreadPool(1, "iniRpcProcessor");

    /**
     * Single-thread scheduler that runs checkAlive.
     */
    final ScheduledExecutorService timer
            = SQMExecutors.newScheduledThreadPool(1, "probe offiline timer");

    /**
     * Both tasks are submitted here, so the database reset and the first liveness check run in the
     * background. If a run of checkAlive throws, the scheduler suppresses all later runs.
     */
    @PostConstruct
    public void ini() {
        this.executor.execute(() -> iniProbesInfo());
        this.timer.scheduleAtFixedRate(() -> checkAlive(),
                CHECK_PERIOD_SECONDS, CHECK_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    @PreDestroy
    public void destroy() {
        // shutdown stops new submissions; a task already running, such as the retry loop, is not
        // interrupted by it.
        this.executor.shutdown();
        this.timer.shutdown();
    }

    // Marks all external probes offline, retrying until the database is reachable.
    private void iniProbesInfo() {
        boolean isConnFail;
        do {
            try {
                // The sleep comes before the first attempt as well. An interrupt during it is
                // handled like a connection failure, so the loop keeps going.
                TimeUnit.MILLISECONDS.sleep(RETRY_INTERVAL_MS);
                ProbeMapper mapper = myBatisDao
                        .getMapper(ProbeMapper.class);
                mapper.updateExternalProbeStatus(
                        EnumProbeRunStatus.OFF_LINE.name(), null);
                isConnFail = false;
            } catch (InterruptedException | CannotGetJdbcConnectionException e) {
                isConnFail = true;
            }
            LOGGER.error("IsConnFail is {}.", isConnFail);
        } while (isConnFail);
    }
    
    private void clearTimeOutTasks(long current, ExternalProbeCacheData probeData) {
        // Locking the entry keeps task expiry from interleaving with deploy, rpc or rpcAck on the
        // same probe.
        synchronized (probeData) {
            probeData.clearTimeOutTasks(current);
        }
    }

    /**
     * putIfAbsent keeps the first entry stored for an id, so a probe that registers again reuses
     * that entry and the object built here is dropped. Example: probe p1 registers twice; the
     * second call builds a new object, putIfAbsent returns the stored one and startSynchronize
     * runs on the stored one with the new request.
     */
    public void register(EnumProbeClass probeClass, RegisterRequestType registerRequest) {

        ExternalProbeCacheData probeData = new ExternalProbeCacheData(
                probeClass, registerRequest, synchronizerMgr,
                probeSynchronizer, listeners);
        String probeId = probeData.getProbeId();
        ExternalProbeCacheData registeredProbeData = this.probeDatas
                .putIfAbsent(probeId, probeData);
        if (registeredProbeData == null) {
            registeredProbeData = probeData;
        }
        // The lock is taken on the entry held in the map, because that is the object other
        // handlers synchronize on.
        synchronized (registeredProbeData) {
            registeredProbeData.startSynchronize(probeClass, registerRequest);
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Probe id with [{}] registered.",
                    probeData.getProbeId());
        }
        
        // Upgrade registration runs on the shared pool after the lock is released, so register
        // does not wait for it.
        Runnable command = () -> upgradeService.register(registerRequest);
        ProbeThreadPool.INSTANCE.getExecutor().execute(command);

    }

    /**
     * Notifications from ids not in the cache are logged and dropped. Everything else, including
     * the database lookup in processAlarm and the NTP delete in processNTP, runs while holding the
     * entry lock.
     */
    public void notification(NotifyRequestType notify) {
        String probeId = notify.getProbeId();
        ExternalProbeCacheData probeData = this.probeDatas.get(probeId);
        if (probeData == null) {
            LOGGER.error("Probe {} not registe to the sqm", probeId);
            return;
        }
        synchronized (probeData) {
            probeData.updateHeartbeat();
            // 第一次通知，为增量通知
            boolean firstNotify = notify.getProbeCfgID() != null
                    && probeData.getRunningStatus() == EnumProbeRunStatus.SYNCHRONIZING;
            
            // 全量通知
            boolean fullNotify = notify.getProbeCfgID() == null;
            
            // Base config is applied when no config id is sent, or when one is sent while the
            // probe is still SYNCHRONIZING. Example: config id present and status ON_LINE gives
            // both flags false, so base config is skipped; the same id while SYNCHRONIZING applies
            // it.
            if (firstNotify || fullNotify) {
                probeData.processBaseCfg(notify.getBaseCfg());
            }

            probeData.processNotifyDone(notify.getInfo());
            
            this.processAlarm(notify);

            // firstNotify lets processNTP delete the stored NTP rows before the reported ones are
            // queued.
            this.processNTP(notify, firstNotify);

            this.processUpgrade(notify);
        }

    }

    /**
     * The upgrade info is logged before the null check, so every notification produces this log
     * line; the log update itself runs on the shared pool.
     */
    private void processUpgrade(NotifyRequestType notify) {
        UpgradeInfo updateInfo = notify.getUpgradeInfo();
        LOGGER.error("[RpcProcessor][processOsUpgrade]: os upgrade result :{} .", JsonUtil.toJson(updateInfo));
        if (updateInfo == null) {
            return;
        }
        Runnable command = () -> upgradeService.updateUpgradeLog(updateInfo);
        ProbeThreadPool.INSTANCE.getExecutor().execute(command);
    }

    /**
     * Dispatches the alarm information of a notify.
     *
     * @param notify
     */
    private void processAlarm(NotifyRequestType notify) {
        String probeId = notify.getProbeId();
        List<ExternalProbe> probes = dao.findByCriteria(
                ExternalProbe.class,
                Restrictions.equal("probeId", probeId));

        // A probe with no database row gets no alarm handling, even though it is in the cache.
        if (probes == null || probes.isEmpty()) {
            LOGGER.error("can not find ExternalProbe from db for {},alarm ignore", probeId);
            return;
        }

        // The probe class comes from the first matching row. NEU8000 probes use only the
        // distributed alarm field and other classes only the plain alarm field; the other field is
        // ignored.
        if (probes.get(0).getProbeClass() == EnumProbeClass.NEU8000) {
            AlarmDist alarmDist = notify.getAlarmDist();
            if (alarmDist != null) {
                Runnable commandDist = () -> probeAlarmProcessor.processAlarmDist(notify.getProbeId(), alarmDist);
                ProbeThreadPool.INSTANCE.getExecutor().execute(commandDist);
            }
        } else {
            AlarmType alarm = notify.getAlarm();
            if (alarm != null) {
                Runnable command = () -> probeAlarmProcessor.processAlarm(notify.getProbeId(), alarm);
                ProbeThreadPool.INSTANCE.getExecutor().execute(command);
            }
        }
    }

    /**
     * Processes the NTP configuration of a notify.
     *
     * @param notify
     * @param isFirstNotify
     */
    private void processNTP(NotifyRequestType notify, boolean isFirstNotify) {
        // With no base config or an empty NTP list nothing is deleted or queued.
        if (null == notify || null == notify.getBaseCfg()
                || CollectionUtils.isEmpty(notify.getBaseCfg().getNtpcfg())) {
            return;
        }
        List<Ntpconfig> ntpConfigs = notify.getBaseCfg().getNtpcfg();
        String probeId = notify.getProbeId();
        // A null or non-positive database id skips the delete, but the reported configs are still
        // queued.
        Long probeDBId = ProbeIdMapper.INSTANCE.getProbeDBId(probeId);

        // The delete runs synchronously before the insert task is submitted, so on a first notify
        // the old rows are gone before new ones are processed.
        if (isFirstNotify && null != probeDBId && probeDBId > 0) {
            // 重启首次上报,全量更新配置，必须先删再插入
            ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
            Map<String, Object> map = new HashMap<>();
            // The generic delete receives the simple class name ProbeNTPInfo under tableName and
            // one equality criterion, externalProbeId equal to probeDBId.
            map.put("tableName", ProbeNTPInfo.class.getSimpleName());
            List<Criterion> list =
                    Arrays.asList(Restrictions.equal("externalProbeId", probeDBId));
            map.put("list", list);
            mapper.deleteAsMap(map);

            LOGGER.warn("probe[{}] is register now.clear all ntp config", probeId);
        }

        Runnable command =
                () -> probeNTPProcessor.processProbeNTPNotify(ntpConfigs, probeId);
        ProbeThreadPool.INSTANCE.getExecutor().execute(command);
    }

    /**
     * Returns null for an unknown id, an offline probe or a probe whose hellos time out while
     * synchronizing; this method does not lock the entry. Otherwise the heartbeat is refreshed,
     * messageId and probeId are echoed, the sync and get flags are fixed at update_no, and
     * editCfgFlag comes from getDeployingState.
     */
    public HelloType hello(HelloType helloReq) {
        String probeId = helloReq.getProbeId();
        ExternalProbeCacheData probeData = this.probeDatas.get(probeId);
        if (probeData == null
                || EnumProbeRunStatus.OFF_LINE.equals(probeData.getRunningStatus())) {
            LOGGER.error("{} not registe to the sqm or is offline now.", probeId);
            return null;
        }

        if (probeData.isHelloTimeOutWhenSynchronizing()) {
            LOGGER.error("{} hello too much time where Synchronizing", probeId);
            return null;
        }

        probeData.updateHeartbeat();
        int messageId = helloReq.getMessageId();

        HelloType helloRespData = new HelloType();
        helloRespData.setSynFlag("update_no");
        helloRespData.setGetFlag("update_no");
        helloRespData.setEditCfgFlag(probeData.getDeployingState());
        helloRespData.setMessageId(messageId);
        helloRespData.setProbeId(probeId);
        return helloRespData;
    }

    @Override
    public void deploy(TaskDeployedToOtherService task) {
        // An empty or missing map is failed on the shared pool, whereas an unknown or not-online
        // probe is failed on the caller's thread.
        Map<String, String> originalObjs = task.getOriginalObjs();
        if (originalObjs == null || originalObjs.isEmpty()) {
            Runnable command = () -> task.handleFail("task originalObjs is empty");
            ProbeThreadPool.INSTANCE.getExecutor().execute(command);
            
            LOGGER.error("task originalObjs is empty");
            return;
        }
        String probeId = originalObjs.get("probeId");
        LOGGER.info("deploy task to probe[{}].", probeId);
        ExternalProbeCacheData probeData = this.probeDatas.get(probeId);
        if (probeData == null) {
            // [SQM] 提示还未注册
            task.handleFail("deploy error : Probe [" + probeId
                    + "] not registe to the sqm.");
            LOGGER.error("deploy error : Probe [ {} ] not registe to the sqm.",
                    probeId);
            return;
        }
        synchronized (probeData) {
            // Read under the lock: checkAlive may have taken the probe offline, and out of the
            // cache, since it was looked up.
            if (probeData.getRunningStatus() != EnumProbeRunStatus.ON_LINE) {
                // [SQM] 提示当前不在线
                task.handleFail("deploy error : Probe [" + probeId
                        + "] not online");
                LOGGER.error("deploy error : Probe [ {} ] not online", probeId);
                return;
            }
            // Tasks are queued only while ON_LINE and under the entry lock.
            probeData.addDeployTask(task);
            LOGGER.info("probe[{}] successed to deploy", probeId);
        }
    }

    /**
     * The reply is built before the lookup, but an unknown id still returns null.
     */
    public RpcReply rpc(RpcType rpcReq) {
        String probeId = rpcReq.getProbeId();
        int messageId = rpcReq.getMessageId();

        RpcReply rpcRespData = new RpcReply();
        rpcRespData.setMessageId(messageId);
        rpcRespData.setProbeId(probeId);
        EditCfgRequestType reply = new EditCfgRequestType();
        rpcRespData.setEditCfgReply(reply);

        ExternalProbeCacheData probeData = this.probeDatas.get(probeId);
        if (probeData == null) {
            LOGGER.error("Probe[ {} ] not registe to the sqm.", probeId);
            return null;
        }

        synchronized (probeData) {
            probeData.updateHeartbeat();
            LOGGER.info("probe[{}] begin to process rpc [{}]", probeId,
                    probeData.toString());
            List<TaskDeployedToOtherService> deployTasks = probeData
                    .getDeployTasks();
            // Each task's deployStr is parsed and tagged with its deployID as dataId, which rpcAck
            // uses to match results. Tasks whose deployStr is missing or does not parse are
            // skipped. Example: tasks 7 and 9, with 9 lacking deployStr, give one Data with dataId
            // 7; no tasks give an empty data list.
            for (TaskDeployedToOtherService deployTask : deployTasks) {
                EditCfgRequestType.Data data = getDeployData(deployTask);
                if (data != null) {
                    data.setDataId(deployTask.getDeployID());
                    reply.getData().add(data);
                }
            }
        }
        return rpcRespData;
    }

    private EditCfgRequestType.Data getDeployData(TaskDeployedToOtherService task) {
        // originalObjs is read without a null check here.
        Map<String, String> originalObjs = task.getOriginalObjs();
        String dataStr = originalObjs.get("deployStr");
        if (dataStr == null) {
            LOGGER.error("can not find deployStr");
            return null;
        }

        // A new mapper is built per call. With WRAPPER_ARRAY, values of non-concrete types and
        // arrays are read as a two-element array of type id and value, and those ids must pass
        // DEPLOY_TYPE_VALIDATOR.
        ObjectMapper mapper = new ObjectMapper();
        mapper.activateDefaultTyping(DEPLOY_TYPE_VALIDATOR,
                ObjectMapper.DefaultTyping.NON_CONCRETE_AND_ARRAYS,
                JsonTypeInfo.As.WRAPPER_ARRAY);
        try {
            return mapper.readValue(dataStr, EditCfgRequestType.Data.class);
        } catch (IOException e) {
            LOGGER.error("RpcProcessor IOException read json error!");
        }
        return null;
    }

    /**
     * Results are matched to queued tasks by dataId; unknown ids are logged and skipped.
     */
    public void rpcAck(RpcAck rpcAck) {
        String probeId = rpcAck.getProbeId();
        ExternalProbeCacheData probeData = this.probeDatas.get(probeId);
        if (probeData == null) {
            LOGGER.error("Probe[ {} ] not registe to the sqm.", probeId);
            return;
        }

        // 保存测试任务的结果ID，当编辑配置完后，一次性发送给任务管理。
        List<Integer> successTests = new ArrayList<>(30);
        // Holds the handleOkUrl of the last successful test task, and every collected test id is
        // sent to that one URL. It stays null when no test task succeeds, which suppresses the
        // send.
        String successUrl = null;
        synchronized (probeData) {
            List<EditCfgResponsesType.Result> result = rpcAck.getEditCfgAck().getResult();
            for (EditCfgResponsesType.Result r : result) {
                Integer deployId = r.getDataId();
                TaskDeployedToOtherService task = probeData
                        .getDeployedTask(deployId);
                if (null == task) {
                    LOGGER.error("can't get deployedTask with deployId[{}] ", deployId);
                    continue;
                }
                Object ok = r.getOk();
                EditCfgResponseType.RpcResponse rpcResponse = r.getRpcResponse();
                // A result counts as success when ok is present or there is no rpcResponse; only a
                // response without ok is a failure.
                if (ok != null || rpcResponse == null) {

                    if (ExternalProbeCacheData.isTestTask(task)) {
                        successTests.add(task.getDeployID());
                        successUrl = task.getHandleOkUrl();
                        continue;
                    }
                    Runnable command = task::handleOk;
                    ProbeThreadPool.INSTANCE.getExecutor().execute(command);
                    continue;
                }
                // 要对错误信息进行解析
                List<RpcErrorType> error = rpcResponse.getRpcError();
                // Error messages are joined with no separator, and errors without a message are
                // skipped. Example: messages a, none and b give "ab"; no messages give an empty
                // string.
                StringBuilder strb = new StringBuilder();
                for (RpcErrorType e : error) {
                    if (e.getErrorMessage() != null) {
                        strb.append(e.getErrorMessage().getValue());
                    }
                }
                Runnable command = () -> task.handleFail(strb.toString());
                ProbeThreadPool.INSTANCE.getExecutor().execute(command);
            }
        }// 同步

        // The batch send happens after the lock is released.
        sendResultStatus(successTests, successUrl);

    }

    private void sendResultStatus(List<Integer> successTests, String successUrl) {
        // A successful test task with a null handleOkUrl still leaves this null, so nothing is
        // sent.
        if (successUrl == null) {
            return;
        }
        Runnable command = () -> {
            try {
                // Example: test ids 3 and 5 are sent as a GET with taskIds holding [3, 5]; a
                // ServiceException is only logged.
                Map<String, Object> param = new HashMap<>();
                param.put("taskIds", successTests);
                RestSender.get(successUrl, param);
            } catch (ServiceException e) {
                LOGGER.error("post to {} error", successUrl, e);
            }
        };
        ProbeThreadPool.INSTANCE.getExecutor().execute(command);
    }

    private void checkAlive() {

        // One timestamp serves the whole pass, so every entry is judged against the same moment.
        long current = System.currentTimeMillis();
        Iterator<Map.Entry<String, ExternalProbeCacheData>> itr = this.probeDatas
                .entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ExternalProbeCacheData> entry = itr.next();
            String probeId = entry.getKey();
            ExternalProbeCacheData probeData = entry.getValue();
            // Timed-out tasks are cleared under a separate lock before the offline check, so
            // another handler may run on the entry between the two steps.
            this.clearTimeOutTasks(current, probeData);
            synchronized (probeData) {
                if (probeData.isOffline(current)) {
                    LOGGER.info("Probe id with [{}] is offline.", probeId);
                    probeData.offline();
                    // The ConcurrentHashMap iterator allows removal while other handlers use the
                    // map; later requests for this id find nothing until the probe registers
                    // again.
                    itr.remove();
                }
            }
        }
    }

    /**
     * Only entries built after this call receive the new list; entries built earlier keep the
     * reference they were given.
     */
    public void setListeners(List<Listener> listeners) {
        this.listeners = listeners;
    }

}
