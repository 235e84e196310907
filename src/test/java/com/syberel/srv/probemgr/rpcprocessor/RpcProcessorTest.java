/*
 * Drives probe clients against the running probe server and checks what RpcProcessor and
 * ProbeAlarmProcessor write to the database and the alarm service. Configuration tasks are
 * deployed to an online probe, pulled by that probe, and acknowledged. Each task records its
 * result in an Outcome handler. A further test holds a probe's entry lock to order a deploy behind
 * checkAlive.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.neu100s.schema.AlarmDist;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditCfgResponseType;
import com.huawei.neu100s.schema.EditCfgResponsesType;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.RpcErrorType;
import com.huawei.sqm.collector.probe.neu100s.ProbeServer;
import com.huawei.sqm.platform.deploy.Handler;
import com.huawei.sqm.platform.deploy.TaskDeployedToOtherService;
import com.syberel.srv.probemgr.adaptor.ProbeSaveAdaptor;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.probe.ProbeClient;
import standin.probe.ProbeStandIn;

/**
 * What RpcProcessor does with a probe's reports and with the configuration deployed to it.
 */
class RpcProcessorTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Test
    void theSynchronizersWriteTheBaseConfigAndDoneTakesTheProbeOnline() throws Exception {
        // The probe registers, sends its base configuration, reports done and raises a CPU alarm
        // at 95 against a threshold of 80.
        ProbeClient probe = ProbeServer.probe("config");
        String id = probe.getProbeId();
        probe.register("NEU200", "V200R005C10SPC100", "flash/neu200.cc");
        probe.notifyBaseConfig(ProbeStandIn.baseConfig(id), 1L);
        probe.notifyInfo("done");
        probe.notifyAlarm(ProbeStandIn.cpuAlarm(95, 80));
        long db = ProbeServer.dbId(id);

        // The writes happen asynchronously, so each group of counts is polled rather than read
        // once.
        ProbeServer.await(() -> count("ProbeVrf", db) == 1 && count("ProbeInterface", db) == 2
            && count("ProbeStaticRoute", db) == 1, 15, "interfaces, route and VRF");
        ProbeServer.await(() -> count("ProbeNTPInfo", db) == 1 && count("IfStatusDataRealTime", db) == 2
            && count("ProbeInspectDataRealTime", db) == 1 && count("TimeZoneInfo", db) == 1, 15, "NTP, stats, inspection");
        assertEquals(id + "-name", row("SELECT name FROM ExternalProbe WHERE id = ?", db));
        assertEquals("198.51.100.10", row("SELECT ipAddr FROM ProbeInterface WHERE externalProbeId = ? AND vrf = 'vpn-a'",
            db));
        assertEquals("GE0/0/1", row("SELECT outInterfaceName FROM ProbeStaticRoute WHERE externalProbeId = ?", db));
        assertEquals("vpn-a", row("SELECT name FROM ProbeVrf WHERE externalProbeId = ?", db));
        assertEquals("192.0.2.123", row("SELECT serverIp FROM ProbeNTPInfo WHERE externalProbeId = ?", db));
        // The value is read through Number, so the check holds whatever numeric type the driver
        // returns.
        assertEquals(20, ((Number) row("SELECT cpuUsage FROM ProbeInspectDataRealTime WHERE externalProbeId = ?", db))
            .intValue());
        // The probe only becomes ON_LINE after the done report has been handled.
        ProbeServer.await(() -> "ON_LINE".equals(row("SELECT runStatus FROM ExternalProbe WHERE id = ?", db)), 30,
            "ON_LINE row");
        ProbeServer.await(() -> alarm(id) != null, 10, "CPU alarm");
        // The alarm's object instance lists the probe id, the name, the usage, the threshold and
        // slot 0, and ends in an ID whose value is not fixed.
        assertTrue(alarm(id).matches("ProbeId=" + id + ",ProbeName=" + id + "-name,usage=95,threshold=80,slot=0,ID=.+"),
            alarm(id));
        // a distributed alarm of a type the alarm maps do not name is left
        AlarmDist unnamed = new AlarmDist();
        unnamed.setAlarmType(99);
        // An unknown alarm type passes without an exception, which is all this call checks.
        ProbeServer.context().getBean(ProbeAlarmProcessor.class).processAlarmDist(id, unnamed);
    }

    private static long count(String table, long probeDbId) {
        return ((Number) row("SELECT COUNT(*) FROM " + table + " WHERE externalProbeId = ?", probeDbId)).longValue();
    }

    /**
     * Returns the first column of the first row. An empty result or a query error becomes an
     * IllegalStateException.
     */
    private static Object row(String sql, Object arg) {
        try {
            return ProbeServer.rows(sql, arg).get(0).values().iterator().next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String alarm(String probeId) {
        try {
            for (JsonNode alarm : MAPPER.readTree(ProbeServer.rest("/rest/fault/v1/alarms?alarmId=660003"))) {
                // The trailing comma keeps a probe whose id begins with this one from matching.
                if (alarm.path("objectInstance").asText().startsWith("ProbeId=" + probeId + ",")) {
                    return alarm.path("objectInstance").asText();
                }
            }
            // null means the alarm has not arrived yet, and the await polls again.
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void aTaskIsPulledByTheProbeAndItsAckCompletesItATaskForAProbeNotOnlineFails() throws Exception {
        ProbeClient probe = ProbeServer.probe("deploy");
        ProbeServer.online(probe);
        RpcProcessor processor = ProbeServer.context().getBean(RpcProcessor.class);
        Outcome appliedOutcome = new Outcome();
        Outcome refusedOutcome = new Outcome();
        // Both tasks target the same online probe. Their results are kept apart by one Outcome
        // each.
        TaskDeployedToOtherService applied = task(probe.getProbeId(), appliedOutcome);
        TaskDeployedToOtherService refused = task(probe.getProbeId(), refusedOutcome);

        processor.deploy(applied);
        processor.deploy(refused);
        // While tasks are pending, hello reports update_is.
        assertEquals("update_is", probe.hello().getEditCfgFlag());
        List<EditCfgRequestType.Data> data = probe.rpc().getEditCfgReply().getData();
        // The probe pulls both tasks in one reply, in deploy order, each tagged with its deploy
        // id.
        assertEquals(Arrays.asList(applied.getDeployID(), refused.getDeployID()),
            Arrays.asList(data.get(0).getDataId(), data.get(1).getDataId()));
        // The save flag comes from ProbeSaveAdaptor's create output that task() puts into
        // deployStr.
        assertEquals(Boolean.TRUE, data.get(0).getPROBEBASE().getProbebasecfg().isSave());
        // One task is acknowledged as ok. The other is refused with a message, and that message
        // becomes the handler's failure reason.
        probe.rpcAck(Arrays.asList(ProbeClient.ok(applied.getDeployID()), failed(refused.getDeployID(), "disk full")));

        ProbeServer.await(() -> appliedOutcome.result != null && refusedOutcome.result != null, 10, "outcomes");
        assertEquals("ok", appliedOutcome.result);
        assertEquals("disk full", refusedOutcome.result);
        // Once both acknowledgements are handled, hello reports update_no.
        assertEquals("update_no", probe.hello().getEditCfgFlag());

        ProbeClient synchronizing = ProbeServer.probe("sync");
        // This probe is registered but never brought online.
        synchronizing.register("NEU200", "V200R005C10SPC100", "flash/neu200.cc");
        Outcome early = new Outcome();
        processor.deploy(task(synchronizing.getProbeId(), early));
        // The failure is checked without waiting, so for a probe that is not online deploy calls
        // the handler before it returns.
        assertEquals("deploy error : Probe [" + synchronizing.getProbeId() + "] not online", early.result);
    }

    @Test
    void aTaskDeployedWhileCheckAliveTakesTheProbeOfflineFails() throws Exception {
        ProbeClient probe = ProbeServer.probe("race");
        ProbeServer.online(probe);
        RpcProcessor processor = ProbeServer.context().getBean(RpcProcessor.class);
        Field probeDatas = RpcProcessor.class.getDeclaredField("probeDatas");
        probeDatas.setAccessible(true);
        // probeDatas is private and holds one entry per probe id. The deploy synchronizes on that
        // entry.
        Object entry = ((Map<?, ?>) probeDatas.get(processor)).get(probe.getProbeId());
        Method checkAlive = RpcProcessor.class.getDeclaredMethod("checkAlive");
        checkAlive.setAccessible(true);
        Outcome outcome = new Outcome();
        TaskDeployedToOtherService task = task(probe.getProbeId(), outcome);
        Thread deploying = new Thread(() -> processor.deploy(task));

        // The deploy thread blocks on the entry this thread holds. The probe is silenced and
        // checkAlive runs before the lock is released, so the deploy reads the status only after
        // the probe has gone offline.
        synchronized (entry) {
            deploying.start();
            // the deploy waits for the probe's entry, where it reads the status
            ProbeServer.await(() -> blockedOn(deploying, entry), 10, "deploy waiting for the probe");
            ProbeServer.silence(probe.getProbeId());
            checkAlive.invoke(processor);
        }
        // The deploy gets 10000 ms to finish after the lock is released.
        deploying.join(10000);
        assertEquals("deploy error : Probe [" + probe.getProbeId() + "] not online", outcome.result);
    }

    private static boolean blockedOn(Thread thread, Object lock) {
        // The ThreadInfo is null once the thread has ended, and that counts as not blocked.
        ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId());
        // The monitor is matched by identity hash code, since LockInfo does not hold a reference
        // to the object.
        return info != null && info.getThreadState() == Thread.State.BLOCKED && info.getLockInfo() != null
            && info.getLockInfo().getIdentityHashCode() == System.identityHashCode(lock);
    }

    private static TaskDeployedToOtherService task(String probeId, Handler handler) throws Exception {
        Map<String, String> objs = new HashMap<>();
        objs.put("probeId", probeId);
        // deployStr is the JSON form of ProbeSaveAdaptor's create configuration, built with no
        // input.
        objs.put("deployStr", MAPPER.writeValueAsString(new ProbeSaveAdaptor().adapt(null, EditOperation.CREATE)));
        // The handler receives the task's ok or failure when the probe acknowledges it, or when
        // the deploy is refused.
        return TaskDeployedToOtherService.createTask(objs, null, null, handler);
    }

    /**
     * Builds an acknowledgement for dataId that carries one rpc-error with the given message.
     */
    private static EditCfgResponsesType.Result failed(int dataId, String message) {
        RpcErrorType error = new RpcErrorType();
        error.setErrorMessage(new RpcErrorType.ErrorMessage());
        error.getErrorMessage().setValue(message);
        EditCfgResponsesType.Result result = new EditCfgResponsesType.Result();
        result.setDataId(dataId);
        result.setRpcResponse(new EditCfgResponseType.RpcResponse());
        result.getRpcResponse().getRpcError().add(error);
        return result;
    }

    /**
     * The outcome of a task: "ok" or the failure's reason.
     */
    private static final class Outcome extends Handler {
        /**
         * Written by the processor's threads and read by the polling test thread, hence volatile.
         */
        private volatile String result;

        @Override
        public void handOk() {
            result = "ok";
        }

        @Override
        public void handFail(String errorReason) {
            result = errorReason;
        }
    }
}
