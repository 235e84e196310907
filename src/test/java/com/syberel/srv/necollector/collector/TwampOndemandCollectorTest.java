/*
 * Drives on-demand TWAMP collection against one loopback SNMP agent, which all tests share and
 * which is started before them and closed after them. The first test starts a test through the
 * necollector REST endpoint, finds it among the due tests in CollectObjCache, collects it with the
 * collector that CollectorMgr picks, and checks the new result line. It then stops the test over
 * REST and checks it is no longer due. The other two tests collect once, write session sequences 4
 * and 5 into the agent, collect again, and check how a bad or empty sequence 4 changes the result.
 * results() is shared with TraceTestCollectorTest.
 */
package com.syberel.srv.necollector.collector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.sqm.collector.snmp.LoopbackRouter;
import com.huawei.sqm.collector.snmp.SnmpTask;
import com.huawei.sqm.common.EnumSenderType;
import com.huawei.sqm.common.MibCollectObj;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.test.TwampTest;
import com.huawei.sqm.network.test.TwampTestExt;
import com.huawei.sqm.platform.deploy.Distributor;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;
import com.syberel.srv.necollector.cache.CollectObjCache;

import java.io.IOException;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * On-demand TWAMP collection as the scheduler runs it: a test started over REST is due, its
 * collector reads the running session from a router agent on loopback into the nqaProcessor's
 * store; stopped over REST, it is no longer due.
 */
class TwampOndemandCollectorTest {
    /**
     * Serializes the REST bodies and parses each result line.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * /start and /stop are appended to this path.
     */
    private static final String NE_COLLECTOR = "/rest/sqmnetworkservice/v1/necollector/0";

    /**
     * The other tests use TEST_ID + 1 and + 2 so their result lines stay apart, and due() looks
     * only for this id.
     */
    private static final long TEST_ID = 9101;

    /**
     * One agent shared by every test, so each test uses its own TWAMP session number.
     */
    private static LoopbackRouter router;

    @BeforeAll
    static void startAgent() throws IOException {
        router = LoopbackRouter.start();
    }

    @AfterAll
    static void stopAgent() throws IOException {
        router.close();
    }

    @Test
    void collectsARunningTestIntoTheResultStoreUntilStopped() throws Exception {
        TwampTest test = runningTest(TEST_ID, 91);
        // Counted before the start, so the slice below holds only this run's results.
        int before = results("TwampTestResult", TEST_ID).size();
        post("/start", test);
        // Looked up among the due tests the way the scheduler finds work, which shows the REST
        // start registered the test.
        MibCollectObj due = due();
        CollectorMgr collectorMgr = RunningService.context().getBean(CollectorMgr.class);
        collectorMgr.get(due).collect(due);

        List<JsonNode> results = results("TwampTestResult", TEST_ID);
        results = results.subList(before, results.size());
        assertFalse(results.isEmpty(), results.toString());
        assertEquals("SUCCESS", results.get(0).path("completions").asText());
        assertEquals(100, results.get(0).path("sentProbes").asInt());
        assertEquals(98, results.get(0).path("probeResponses").asInt());
        assertEquals(1003.0, results.get(0).path("delay").asDouble());

        post("/stop", test);
        // After the stop, the test must no longer appear among the due tests.
        assertNull(due());
    }

    @Test
    void aSequenceThatCannotBeReadIsSkipped() throws Exception {
        // sequence 4 holds text where the sent count should be
        List<JsonNode> results = collectAfterTwoMore(TEST_ID + 1, 92, new OctetString("x"), 0);
        // The text in sequence 4 makes that sequence unreadable, so only sequence 5 counts: 100
        // sent and delay 1100.
        assertEquals(1, results.size(), results.toString());
        assertEquals(1100.0, results.get(0).path("delay").asDouble());
        assertEquals(100, results.get(0).path("sentProbes").asInt());
    }

    @Test
    void aSequenceWithoutDelayDataLeavesTheAverageToTheOthers() throws Exception {
        // sequence 4 has no delay or jitter (-1)
        JsonNode result = collectAfterTwoMore(TEST_ID + 2, 93, new Integer32(100), -1).get(0);
        // Sequence 4's six columns are all -1, so the delay values come from sequence 5 alone:
        // delay 1100, rttMin 1102 and jitter 1103 (1100 + 2 and + 3). The sent count still adds
        // both sequences: 100 + 100 = 200.
        assertEquals("SUCCESS", result.path("completions").asText());
        assertEquals(1100.0, result.path("delay").asDouble());
        assertEquals(1102.0, result.path("rttMin").asDouble());
        assertEquals(1103.0, result.path("jitter").asDouble());
        assertEquals(200, result.path("sentProbes").asInt());
    }

    /**
     * Collects a running test once (its latest sequence number, 3), gives its session sequence
     * numbers 4 (sent count and delay as given) and 5 (100 sent, delay 1100) on the router, and
     * collects again: the results of that second collection.
     */
    private static List<JsonNode> collectAfterTwoMore(long id, int session, Variable sent4, int delay4)
        throws Exception {
        TwampTest test = runningTest(id, session);
        CollectorMgr collectorMgr = RunningService.context().getBean(CollectorMgr.class);
        // The first collection reads up to sequence 3, so the later slice holds only what
        // sequences 4 and 5 produce.
        collectorMgr.get(test).collect(test);
        int before = results("TwampTestResult", id).size();
        // the other delay and jitter columns follow the delay: +1 to +5; no loss
        List<VariableBinding> entries = new ArrayList<>();
        // Base OID of the agent's TWAMP tables; the columns below are appended to it.
        String twamp = "1.3.6.1.4.1.2011.5.25.333.1.1";
        for (int seq = 4; seq <= 5; seq++) {
            String row = "." + session + "." + seq;
            // Sequence 5 always has delay 1100, and sequence 4 takes the value given.
            int delay = seq == 5 ? 1100 : delay4;
            entries.add(new VariableBinding(new OID(twamp + ".7.1.3" + row), seq == 5 ? new Integer32(100) : sent4));
            entries.add(new VariableBinding(new OID(twamp + ".7.1.2" + row), new Integer32(0)));
            // Columns 2 to 7 get delay + col - 2, giving 1100 to 1105 for sequence 5. A negative
            // delay is written unchanged, so a delay of -1 puts -1 in every column.
            for (int col = 2; col <= 7; col++) {
                entries.add(new VariableBinding(new OID(twamp + ".6.1." + col + row),
                    new Integer32(delay < 0 ? delay : delay + col - 2)));
            }
        }
        // 5 is the last sequence written above.
        entries.add(new VariableBinding(new OID(twamp + ".8.1.1." + session), new Integer32(5)));
        entries.add(new VariableBinding(new OID(twamp + ".9.1.1." + session), new Integer32(5)));
        // All bindings are written in one call, before the second collection.
        router.set(entries.toArray(new VariableBinding[0]));
        collectorMgr.get(test).collect(test);
        List<JsonNode> results = results("TwampTestResult", id);
        return results.subList(before, results.size());
    }

    /**
     * A TWAMP session created and started on the router.
     */
    private static TwampTest runningTest(long id, int sessionId) throws IOException {
        NetworkElement ne = router.ne("OptiX PTN 905A", "V100R001C00", "private");
        ne.setUuid("ne-ondemand");
        TwampTestExt ext = new TwampTestExt();
        ext.setSessionId(sessionId);
        TwampTest test = new TwampTest();
        test.setId(id);
        test.setPeriod(60);
        // Makes the test an on-demand sender.
        test.setSenderType(EnumSenderType.ONDEMAND);
        test.setSrcDeviceId(ne.getUuid());
        test.setSrcDevice(ne);
        test.setTestExt(ext);
        test.setLocalIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        test.setRemoteIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        test.setSourceAddress("10.0.0.1");
        test.setTargetAddress("10.0.0.2");
        Distributor distributor = RunningService.context().getBean("snmpDistributor", Distributor.class);
        distributor.distribute(new SnmpTask(ne, ne.getSnmpProtocolPara(), test, "createTwampTest", null));
        // The session is created on the agent before it is started.
        distributor.distribute(new SnmpTask(ne, ne.getSnmpProtocolPara(), test, "startTwampTest", null));
        return test;
    }

    private static MibCollectObj due() {
        // 60 matches the period the tests are given, and the current time makes the cache return
        // what is due now.
        for (MibCollectObj obj : CollectObjCache.INSTANCE.getTest(60, System.currentTimeMillis())) {
            if (obj instanceof TwampTest && obj.getId() == TEST_ID) {
                return obj;
            }
        }
        return null;
    }

    /**
     * The results of a test in the nqaProcessor's store of a result class.
     */
    static List<JsonNode> results(String resultClass, long testId) throws IOException {
        // The store is <sqm.data.dir or "data">/results/<class>.jsonl, holding one JSON object per
        // line. A missing file yields an empty list.
        Path store = Paths.get(System.getProperty("sqm.data.dir", "data"), "results", resultClass + ".jsonl");
        List<JsonNode> results = new ArrayList<>();
        for (String line : Files.exists(store) ? Files.readAllLines(store) : Collections.<String>emptyList()) {
            JsonNode result = MAPPER.readTree(line);
            if (result.path("testId").asLong() == testId) {
                results.add(result);
            }
        }
        return results;
    }

    private static void post(String path, Object obj) throws Exception {
        // The object is serialized twice, so the body is a JSON object whose "json" field holds
        // the object as a string, e.g. {"json":"{\"id\":9101,...}"}.
        String body = MAPPER.writeValueAsString(Collections.singletonMap("json", MAPPER.writeValueAsString(obj)));
        // A start or stop that does not answer 200 fails the test at this point.
        assertEquals(200, RunningService.send(RunningService.request(NE_COLLECTOR + path)
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)))
            .statusCode());
    }
}
