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

/**
 * On-demand TWAMP collection as the scheduler runs it: a test started over REST is due, its
 * collector reads the running session from a router agent on loopback into the nqaProcessor's
 * store; stopped over REST, it is no longer due.
 */
class TwampOndemandCollectorTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String NE_COLLECTOR = "/rest/sqmnetworkservice/v1/necollector/0";

    private static final long TEST_ID = 9101;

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
        TwampTest test = runningTest();
        int before = results().size();
        post("/start", test);
        MibCollectObj due = due();
        CollectorMgr collectorMgr = RunningService.context().getBean(CollectorMgr.class);
        collectorMgr.get(due).collect(due);

        List<JsonNode> results = results().subList(before, results().size());
        assertFalse(results.isEmpty(), results.toString());
        assertEquals("SUCCESS", results.get(0).path("completions").asText());
        assertEquals(100, results.get(0).path("sentProbes").asInt());
        assertEquals(98, results.get(0).path("probeResponses").asInt());
        assertEquals(1003.0, results.get(0).path("delay").asDouble());

        post("/stop", test);
        assertNull(due());
    }

    /**
     * A TWAMP session created and started on the router.
     */
    private static TwampTest runningTest() throws IOException {
        NetworkElement ne = router.ne("OptiX PTN 905A", "V100R001C00", "private");
        ne.setUuid("ne-ondemand");
        TwampTestExt ext = new TwampTestExt();
        ext.setSessionId(91);
        TwampTest test = new TwampTest();
        test.setId(TEST_ID);
        test.setPeriod(60);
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
        distributor.distribute(new SnmpTask(ne, ne.getSnmpProtocolPara(), test, "startTwampTest", null));
        return test;
    }

    private static MibCollectObj due() {
        for (MibCollectObj obj : CollectObjCache.INSTANCE.getTest(60, System.currentTimeMillis())) {
            if (obj instanceof TwampTest && obj.getId() == TEST_ID) {
                return obj;
            }
        }
        return null;
    }

    private static List<JsonNode> results() throws IOException {
        Path store = Paths.get(System.getProperty("sqm.data.dir", "data"), "results", "TwampTestResult.jsonl");
        List<JsonNode> results = new ArrayList<>();
        for (String line : Files.exists(store) ? Files.readAllLines(store) : Collections.<String>emptyList()) {
            JsonNode result = MAPPER.readTree(line);
            if (result.path("testId").asLong() == TEST_ID) {
                results.add(result);
            }
        }
        return results;
    }

    private static void post(String path, Object obj) throws Exception {
        String body = MAPPER.writeValueAsString(Collections.singletonMap("json", MAPPER.writeValueAsString(obj)));
        assertEquals(200, RunningService.send(RunningService.request(NE_COLLECTOR + path)
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)))
            .statusCode());
    }
}
