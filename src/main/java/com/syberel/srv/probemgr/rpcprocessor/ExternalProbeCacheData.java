/*
 * Keeps the server-side state of one external probe: its run status, its heartbeat, the base
 * configuration it reports, and its queue of tasks waiting to be sent or already sent.
 * startSynchronize resets the state and enters SYNCHRONIZING. Each processBaseCfg call feeds the
 * incremental synchronizers and merges the configuration into a cache, and processNotifyDone with
 * "done" replays that cache through the full-amount synchronizers and marks the probe ON_LINE.
 * Tasks move from addDeployTask through getDeployTasks into the deployed map. They leave it
 * through getDeployedTask, through clearTimeOutTasks, or through offline, which fails them.
 * Listener calls and synchronizer updates run on the shared probe thread pool.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.Dnsconfig;
import com.huawei.neu100s.schema.IfCfgIfcfgType;
import com.huawei.neu100s.schema.IprouteCfgRouteType;
import com.huawei.neu100s.schema.IpvpnCfgVpnType;
import com.huawei.neu100s.schema.NotifyInfoType;
import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.sqm.SqmException;
import com.huawei.sqm.platform.deploy.TaskDeployedToOtherService;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.syberel.srv.probemgr.listener.Listener;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalProbeCacheData {
    /**
     * Number of hello checks allowed while synchronizing before isHelloTimeOutWhenSynchronizing
     * starts reporting a timeout.
     */
    private static final int MAX_HELLOS_WHEN_SYNCHRONIZING = 10;

    /**
     * Spacing between on-line notifications: listener i is told after 20 * (i + 1) seconds, so the
     * first after 20 s and the second after 40 s.
     */
    private static final long ONLINE_NOTIFY_INTERVAL_SECONDS = 20;

    private static final ScheduledExecutorService EXECUTOR = ProbeThreadPool.INSTANCE
            .getExecutor();

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalProbeCacheData.class);

    private static final int MAXBUFFSIZE = 10000;

    /**
     * Milliseconds without a heartbeat before isOffline reports true (100 s).
     */
    private static final long HEARTBEAT_TIMEOUT = 100000;

    /**
     * Milliseconds a sent task may wait for its result before clearTimeOutTasks fails it (15
     * minutes).
     */
    private static final int TASK_TIME_OUT = 900000;

    /**
     * Maximum number of tasks handed out by one getDeployTasks call.
     */
    private static final int PACKAGE_CFG_MAXNUM = 30;

    private final String probeId;

    private final EnumProbeClass probeClass;

    private final SynchronizerMgr synchronizerMgr;

    private final ProbeSynchronizer probeSynchronizer;

    private final List<Listener> listeners;

    private final ProbeBaseCfgBuffer probeBaseCfgBuffer = new ProbeBaseCfgBuffer();

    /**
     * Tasks not yet handed to the probe, in order; getDeployTasks takes from the head and puts
     * deferred tasks back at the head.
     */
    private final LinkedBlockingDeque<TaskDeployedToOtherService> waiting2DeployTasks = new LinkedBlockingDeque<>();

    /**
     * Tasks handed to the probe and awaiting their result, keyed by deploy id.
     */
    private final Map<Integer, TaskDeployedToOtherService> deployedTasks =
            new ConcurrentHashMap<Integer, TaskDeployedToOtherService>();

    /**
     * Time in milliseconds of the last heartbeat; set at construction so a new probe is not at
     * once seen as offline.
     */
    private volatile long heartbeat;

    /**
     * Stays null until the first startSynchronize, which is how that method knows whether there is
     * earlier state to take offline.
     */
    private volatile EnumProbeRunStatus runningStatus;

    /**
     * Configuration gathered during one synchronization; the first report is kept here and later
     * ones are merged into it until processNotifyDone replays and clears it.
     */
    private BaseCfgType baseCfg;

    private int helloTimesWhenSynchronizing;

    /**
     * @param probeClass 探针类型
     * @param registerRequest 注册请求
     * @param synchronizerMgr 同步器管理对象
     * @param probeSynchronizer 探针同步对象
     * @param listeners 监听器
     */
    public ExternalProbeCacheData(EnumProbeClass probeClass, RegisterRequestType registerRequest,
            SynchronizerMgr synchronizerMgr, ProbeSynchronizer probeSynchronizer,
            List<Listener> listeners) {
        this.probeClass = probeClass;
        this.probeId = registerRequest.getProbeId();
        this.heartbeat = System.currentTimeMillis();
        this.synchronizerMgr = synchronizerMgr;
        this.probeSynchronizer = probeSynchronizer;
        this.listeners = listeners;
    }

    /**
     * Reports whether the task's "deployStr" contains a testIndex object with a numeric testName
     * and a word adminName, after NFKC normalization; uses the same pattern as canDeployThisTime.
     */
    public static boolean isTestTask(TaskDeployedToOtherService task) {
        Pattern pattern = Pattern.compile("\"testIndex\":\\{\"testName\":\"(\\d+)\",\"adminName\":\"(\\w+)\"\\}");
        String deployStr = Normalizer.normalize(task.getOriginalObjs().get("deployStr"),
            Normalizer.Form.NFKC);
        Matcher matcher = pattern.matcher(deployStr);
        return matcher.find();
    }

    /**
     * @return EnumProbeRunStatus 返回值
     */
    public EnumProbeRunStatus getRunningStatus() {
        return this.runningStatus;
    }

    /**
     * @param probeClass 探针类型
     * @param registerRequest 注册请求
     */
    public void startSynchronize(EnumProbeClass probeClass, RegisterRequestType registerRequest) {
        // A probe that registers again is taken offline first, so its earlier tasks are failed and
        // listeners hear offLine before the new session starts.
        if (this.runningStatus != null) {
            offline();
        }
        this.baseCfg = null;
        this.deployedTasks.clear();
        this.waiting2DeployTasks.clear();
        this.runningStatus = EnumProbeRunStatus.SYNCHRONIZING;
        this.helloTimesWhenSynchronizing = 0;
        try {
            // The caller blocks until the probe synchronizer finishes; an interruption or a
            // failure inside it is rethrown as SqmException.
            EXECUTOR.submit(() -> {
                this.probeSynchronizer.startSynchronize(probeClass, registerRequest);
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new SqmException("regist error", e);
        }
    }

    public void offline() {
        // Repeated calls do nothing, so listeners are told of one off-line transition only once.
        if (EnumProbeRunStatus.OFF_LINE.equals(this.runningStatus)) {
            return;
        }
        clearDeployedTasks();
        this.runningStatus = EnumProbeRunStatus.OFF_LINE;
        notifyProbeOffLine();
    }

    private void notifyProbeOffLine() {
        for (Listener listener : this.listeners) {
            EXECUTOR.execute(() -> {
                listener.offLine(this.probeId, this.probeClass);
            });
        }
    }

    private void clearDeployedTasks() {
        // Sent and waiting tasks are merged so that each of them gets a "time out" failure before
        // both collections are emptied.
        this.waiting2DeployTasks.addAll(this.deployedTasks.values());
        for (TaskDeployedToOtherService task : this.waiting2DeployTasks) {
            handleTimeout(task);
        }
        this.deployedTasks.clear();
        this.waiting2DeployTasks.clear();
    }

    private void handleTimeout(TaskDeployedToOtherService task) {
        // Failure callbacks run on the pool, so a slow handler does not hold up the caller.
        EXECUTOR.execute(() -> {
            task.handleFail("time out");
        });
    }

    /**
     * @param info 通知信息
     */
    public void processNotifyDone(NotifyInfoType info) {
        if (info == null) {
            return;
        }
        // The cached configuration goes to the full-amount synchronizers whatever the notify info
        // says, and the cache is cleared in every case.
        if (this.baseCfg != null) {
            fullAmountSyn(this.baseCfg);
        }
        this.baseCfg = null;
        if ("done".equals(info.getInfo())) {
            this.runningStatus = EnumProbeRunStatus.ON_LINE;
            notifyProbeOnLine();
        }
    }

    private void fullAmountSyn(BaseCfgType cfg) {
        for (Synchronizer synchronizer : this.synchronizerMgr.getFullAmountSynchronizers()) {
            syn(cfg, synchronizer);
        }
    }

    private void notifyProbeOnLine() {
        for (int i = 0; i < this.listeners.size(); i++) {
            Listener listener = this.listeners.get(i);
            // The listeners are told one after another at fixed delays rather than all at once.
            EXECUTOR.schedule(() -> {
                notifyProbeOnLineRightNow(listener);
            }, ONLINE_NOTIFY_INTERVAL_SECONDS * (i + 1), TimeUnit.SECONDS);
        }
    }

    private void notifyProbeOnLineRightNow(Listener listener) {
        try {
            listener.onLine(this.probeId, this.probeClass);
        } catch (ServiceException e) {
            LOGGER.error("{} onLine error", listener, e);
            // Only listeners that report isReliability get retries; others are told once and a
            // failure is just logged.
            if (listener.isReliability()) {
                notifyProbeOnLineLater(listener);
            }
        }
    }

    private void notifyProbeOnLineLater(Listener listener) {
        EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                // Retries stop once the probe is no longer ON_LINE, so a probe that went offline
                // or is resynchronizing is not announced.
                if (ExternalProbeCacheData.this.runningStatus != EnumProbeRunStatus.ON_LINE) {
                    return;
                }
                try {
                    listener.onLine(ExternalProbeCacheData.this.probeId, ExternalProbeCacheData.this.probeClass);
                } catch (ServiceException e) {
                    LOGGER.error("onLine error", e);
                    // Each failure schedules another try one minute later, with no limit while the
                    // probe stays ON_LINE.
                    notifyProbeOnLineLater(listener);
                }
            }
        }, 1, TimeUnit.MINUTES);
    }

    /**
     * @param cfg 基础配置信息
     */
    public void processBaseCfg(BaseCfgType cfg) {
        if (cfg == null) {
            return;
        }
        // Every report goes to the incremental synchronizers at once; only the caching below
        // depends on whether it is the first one.
        incrementalSyn(cfg);
        if (this.baseCfg == null) {
            this.baseCfg = cfg;
            return;
        }
        addCfg2Cache(cfg);
    }

    private void addCfg2Cache(BaseCfgType newCfg) {
        List<Dnsconfig> dnscfg = this.baseCfg.getDnscfg();
        // Each list is appended only while it holds fewer than MAXBUFFSIZE entries, so one append
        // can carry it past the limit: 9,999 entries plus a 500-entry report gives 10,499.
        if (dnscfg.size() < MAXBUFFSIZE) {
            dnscfg.addAll(newCfg.getDnscfg());
        }
        List<IfCfgIfcfgType> ifCfg = this.baseCfg.getIfCfg();
        if (ifCfg.size() < MAXBUFFSIZE) {
            ifCfg.addAll(newCfg.getIfCfg());
        }
        List<IprouteCfgRouteType> iprouteCfg = this.baseCfg.getIprouteCfg();
        if (iprouteCfg.size() < MAXBUFFSIZE) {
            iprouteCfg.addAll(newCfg.getIprouteCfg());
        }
        List<IpvpnCfgVpnType> vpnCfg = this.baseCfg.getIpvpnCfg();
        if (vpnCfg.size() < MAXBUFFSIZE) {
            vpnCfg.addAll(newCfg.getIpvpnCfg());
        }
    }

    private void incrementalSyn(BaseCfgType cfg) {
        for (Synchronizer synchronizer : this.synchronizerMgr.getIncrementalSynchronizers()) {
            syn(cfg, synchronizer);
        }

    }

    private void syn(final BaseCfgType cfg, final Synchronizer synchronizer) {
        if (cfg == null) {
            return;
        }
        //在线程池中异步执行同步
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The probe's database id is looked up when the job runs; if the probe is not
                // mapped, that update is logged and skipped.
                Long probeDBId = ProbeIdMapper.INSTANCE.getProbeDBId(ExternalProbeCacheData.this.probeId);
                if (probeDBId == null) {
                    LOGGER.error("cannot find probe for {}", ExternalProbeCacheData.this.probeId);
                    return;
                }
                // All synchronizers of this probe share the same probeBaseCfgBuffer.
                synchronizer.update(cfg, probeDBId, ExternalProbeCacheData.this.probeBaseCfgBuffer);
            }
        });
    }

    /**
     * @param current 现在的时间
     */
    public void clearTimeOutTasks(long current) {
        final Iterator<Map.Entry<Integer, TaskDeployedToOtherService>> itr = this.deployedTasks.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<Integer, TaskDeployedToOtherService> taskEntry = itr.next();
            TaskDeployedToOtherService task = taskEntry.getValue();
            // A task sent at time t expires once current reaches t + 900000, and is then failed
            // and removed through the iterator, which the concurrent map allows while it is being
            // read.
            if (current - task.getTaskDeployedTime() >= TASK_TIME_OUT) {
                LOGGER.info("probeData{} task  is time out while deploying", getCacheDataInfo());
                handleTimeout(task);
                itr.remove();
            }
        }
    }

    private String getCacheDataInfo() {
        return String.format(Locale.ROOT, "probeId[%s], probeClass[%s], heartbeat[%s], runingStatus[%s]",
                this.probeId, String.valueOf(this.probeClass), String.valueOf(new Date(this.heartbeat)),
                String.valueOf(this.runningStatus));
    }

    /**
     * @param current the current
     * @return true, if is offline
     */
    public boolean isOffline(long current) {
        // A probe that is still synchronizing is never reported offline, however old its
        // heartbeat.
        return current - this.heartbeat >= HEARTBEAT_TIMEOUT &&
                this.runningStatus != EnumProbeRunStatus.SYNCHRONIZING;
    }

    public void updateHeartbeat() {
        this.heartbeat = System.currentTimeMillis();
    }

    /**
     * @return string
     */
    public String getDeployingState() {
        String editCfgFlag = "update_no";
        // "update_is" tells the probe there are tasks waiting to be fetched; "update_no" means the
        // queue is empty.
        if (!this.waiting2DeployTasks.isEmpty()) {
            editCfgFlag = "update_is";

        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("probeData{} getDeployingState editCfgFlag = [{}], deployTasks.size = [{}]",
                    getCacheDataInfo(), editCfgFlag, this.waiting2DeployTasks.size());
        }
        return editCfgFlag;
    }

    /**
     * @param deployTask 部署任务
     */
    public void addDeployTask(TaskDeployedToOtherService deployTask) {
        // A task sent again under the same deploy id leaves the awaiting map without a failure
        // callback and goes to the back of the queue.
        this.deployedTasks.remove(deployTask.getDeployID());
        this.waiting2DeployTasks.add(deployTask);
    }

    /**
     * @return list
     */
    public List<TaskDeployedToOtherService> getDeployTasks() {
        List<TaskDeployedToOtherService> nextTimetoDeployTasks = new ArrayList<TaskDeployedToOtherService>(
                PACKAGE_CFG_MAXNUM);
        List<TaskDeployedToOtherService> toDeployTasks = new ArrayList<TaskDeployedToOtherService>(
                PACKAGE_CFG_MAXNUM);

        Set<String> testIdSet = new HashSet<>();
        Set<String> arEsnSet = new HashSet<>();
        int counter = 0;
        // counter only counts tasks handed out, so invalid and deferred tasks do not use up the 30
        // slots, and the loop may drain the whole queue.
        while (!waiting2DeployTasks.isEmpty() && counter < PACKAGE_CFG_MAXNUM) {
            TaskDeployedToOtherService task = waiting2DeployTasks.poll();
            // Tasks without a "deployStr" are logged and dropped; they are not put back.
            if (null == task || !isTaskValid(task)) {
                LOGGER.error("task {} is unvalid", task);
            } else if (!canDeployThisTime(task, testIdSet, arEsnSet)) {
                nextTimetoDeployTasks.add(task);
                LOGGER.info("task {} will deploy next time", task);
            } else {
                counter++;
                task.setTaskDeployedTime(System.currentTimeMillis());
                toDeployTasks.add(task);
                deployedTasks.put(task.getDeployID(), task);
            }
        }

        // Deferred tasks are pushed back to the head in reverse, which keeps their order. Example:
        // queue A(meter X), B(meter X), C(meter Y) hands out A and C and leaves B at the head.
        for (int i = nextTimetoDeployTasks.size() - 1; i >= 0; --i) {
            waiting2DeployTasks.addFirst(nextTimetoDeployTasks.get(i));
        }

        LOGGER.info("probeData{} getDeployTasks toDeployTasks.size=[{}] deployTasks.size = [{}], "
                + "deployedTasks.size=[{}]", getCacheDataInfo(), toDeployTasks.size(),
                this.waiting2DeployTasks.size(), deployedTasks.size());

        return toDeployTasks;
    }

    /**
     * A valid task has a non-null "deployStr", which canDeployThisTime needs for normalization and
     * matching.
     */
    private boolean isTaskValid(TaskDeployedToOtherService task) {
        if (null == task) {
            return false;
        }
        String deployStr = task.getOriginalObjs().get("deployStr");
        return deployStr != null;
    }

    /**
     * Allows at most one task per test key (adminName followed by testName) and one per
     * atomMeterID in a batch. A task matching neither pattern is always allowed, and a test key is
     * recorded even when the meter check then rejects the task.
     */
    private boolean canDeployThisTime(final TaskDeployedToOtherService task, Set<String> testIdSet,
                                      Set<String> arEsnSet) {
        Pattern pattern = Pattern.compile("\"testIndex\":\\{\"testName\":\"(\\d+)\",\"adminName\":\"(\\w+)\"\\}");
        String deployStr = Normalizer.normalize(task.getOriginalObjs().get("deployStr"),
            Normalizer.Form.NFKC);
        Matcher matcher = pattern.matcher(deployStr);
        if (matcher.find()) {
            String testClassNameAndId = matcher.group(2) +
                    matcher.group(1);
            if (!testIdSet.add(testClassNameAndId)) {
                return false;
            }
        }


        pattern = Pattern.compile("\"atomMeterID\":\"(\\w+)\"");
        matcher = pattern.matcher(deployStr);
        if (matcher.find()) {
            String esn = matcher.group(1);
            return arEsnSet.add(esn);
        }

        return true;
    }

    /**
     * 根据taskID获取下发任务
     *
     * @param deployId 部署id
     * @return the deployed task
     */
    public TaskDeployedToOtherService getDeployedTask(int deployId) {
        // Removes as well as returns, so only the first caller for a deploy id gets the task and
        // later calls get null.
        return this.deployedTasks.remove(deployId);
    }

    public boolean isHelloTimeOutWhenSynchronizing() {
        if (this.runningStatus == EnumProbeRunStatus.SYNCHRONIZING) {
            // The count is compared before it is incremented, so within one synchronization the
            // first eleven calls return false and the twelfth and later return true.
            return this.helloTimesWhenSynchronizing++ > MAX_HELLOS_WHEN_SYNCHRONIZING;
        } else {
            return false;
        }

    }

    @PreDestroy
    public void destroy() {
        // Shuts down the pool obtained from ProbeThreadPool, which every instance of this class
        // uses.
        EXECUTOR.shutdown();
    }

    /**
     * @return 探针id
     */
    public String getProbeId() {
        return probeId;
    }
}
