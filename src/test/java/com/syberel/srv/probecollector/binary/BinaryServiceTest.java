/*
 * Brings up one registered probe, saves a 16-character key for it through the probe manager's REST
 * call, and waits until the collector's keyMap holds that probe. Each test then posts binary
 * result streams to the collector over HTTPS, signed with that key or with a wrong one, and reads
 * the stored results back from the JSON-lines files under the data directory. The key, probe id
 * and sender are static and shared by every test. A wrong hash or an oversized body locks the
 * sending address, so the method that runs after each test unlocks it again.
 */
package com.syberel.srv.probecollector.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.sqm.collector.probe.neu100s.IPCertPoller;
import com.huawei.sqm.collector.probe.neu100s.ProbeServer;
import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.srv.probecollector.processor.BinaryStreamProcessor;
import com.syberel.srv.probecollector.tool.CollectorPort;
import com.syberel.srv.probecollector.tool.IPLocker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.probe.ProbeClient;
import standin.probe.ResultSender;

/**
 * The probe result collector as IPCertPoller starts it, and a registered probe whose key was saved
 * sending its results with the probe stand-in's sender. A check that gets the sender's address
 * locked unlocks it after itself.
 */
class BinaryServiceTest {
    /**
     * One Jackson mapper is shared by the setup, the helpers and the result reader.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static String probeId;

    private static String key;

    private static ResultSender sender;

    @BeforeAll
    static void collectorAndAProbeWithAKey() throws Exception {
        ProbeClient probe = ProbeServer.probe("R");
        ProbeServer.online(probe);
        probeId = probe.getProbeId();
        // The first 16 characters of a random UUID, sent to the probe manager only in encrypted
        // form; the plain value is what ResultSender signs with.
        key = UUID.randomUUID().toString().substring(0, 16);
        // The probe manager takes the probe's database id and the encrypted key as two parallel
        // lists, so the id and the key share index 0.
        RunningService.send(RunningService.request("/rest/svc/sqm_probemgr/v1/probemgr/probeKey")
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
                MAPPER.writeValueAsString(Map.of("ids", List.of(ProbeServer.dbId(probeId)),
                    "keys", List.of(SqmSecurityUtils.encryptWithNoException(key)))))));
        Object processor = RunningService.context().getBean(BinaryStreamProcessor.class);
        // keyMap is a private field with no accessor shown, so it is read through reflection on
        // each poll until the collector has loaded the probe's key, or until the limit of 45 runs
        // out.
        Field keys = BinaryStreamProcessor.class.getDeclaredField("keyMap");
        keys.setAccessible(true);
        ProbeServer.await(() -> {
            try {
                return ((Map<?, ?>) keys.get(processor)).containsKey(probeId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 45, "the probe's key in the collector");
        // The sender targets loopback on the port CollectorPort reports and uses the certificates
        // in the data directory's certs folder.
        sender = new ResultSender("https://127.0.0.1:" + CollectorPort.getPort(), ProbeServer.DATA.resolve("certs"));
        // keepalive turns IO failures into -1, so polling goes on until the collector answers 200.
        ProbeServer.await(() -> keepalive(null) == 200, 70, "the collector");
    }

    @Test
    void storesTheResultsOfEachTestTypeSignedWithTheProbesKey() throws Exception {
        // Seconds are taken modulo 10,000,000 and then multiplied by 10, which leaves room for the
        // offsets +1 to +5 below. Those five ids cannot collide with a run started one second
        // later, and the largest value, 99,999,990 + 5, still fits in an int.
        int id = (int) (System.currentTimeMillis() / 1000 % 10000000) * 10;
        // The report time is one minute in the past and in seconds. It comes back as testTime in
        // milliseconds, which is reportTime * 1000.
        int reportTime = (int) (System.currentTimeMillis() / 1000) - 60;
        addTwampTest(id + 1, false);
        // The second TWAMP test sets clientSDLFlag, which is why its delay and jitter come back as
        // -1 further down.
        addTwampTest(id + 2, true);
        // Two TWAMP records go in one HMAC-signed stream. Only the first carries reportTime and
        // mos.
        send(EnumTestType.TWAMP, true,
            Map.of("testId", id + 1, "reportTime", reportTime, "delay", 12, "jitter", 3, "sentProbes", 100,
                "probeResponses", 98, "mos", 4.2),
            Map.of("testId", id + 2, "delay", 20, "jitter", 4, "sentProbes", 100, "probeResponses", 100));
        send(EnumTestType.ICMPJITTER, true, Map.of("testId", id + 3, "timeType", 1, "delay", 5500, "jitter", 700,
            "sentProbes", 10, "probeResponses", 9, "destAddress", "192.0.2.7"));
        // This stream is signed with a plain hash instead of an HMAC, so both kinds of signature
        // are accepted.
        send(EnumTestType.TCPPING, false, Map.of("testId", id + 4, "rttAvg", 15, "sentProbes", 5,
            "probeResponses", 4, "address", "192.0.2.8"));
        // Two records share test id +5. Record type 1 is stored as a TraceTestResultDetail row and
        // type 2 as a TraceTestResult row.
        send(EnumTestType.ICMPTRACE, true,
            Map.of("testId", id + 5, "resultType", 1, "curHopCount", 1, "sentProbes", 3, "probeResponses", 2,
                "rttAvg", 7, "address", "192.0.2.9"),
            Map.of("testId", id + 5, "resultType", 2, "testAttempts", 1, "address", "192.0.2.9"));

        JsonNode twamp = result("TwampTestResult", id + 1);
        assertEquals(reportTime * 1000L, twamp.path("testTime").asLong());
        // The sent delay of 12 and jitter of 3 are stored multiplied by 1000, giving 12000.0 and
        // 3000.0.
        assertEquals(12000.0, twamp.path("delay").asDouble());
        assertEquals(3000.0, twamp.path("jitter").asDouble());
        // Lost packets are sentProbes minus probeResponses, 100 - 98 = 2. The loss ratio is a
        // percentage, 2 / 100 * 100 = 2.0.
        assertEquals(2, twamp.path("lossPkts").asInt());
        assertEquals(2.0, twamp.path("packetLossRatio").asDouble(), 1e-6);
        assertEquals(4.2, twamp.path("mos").asDouble(), 1e-6);
        // A delay of 12000 exceeds the 10000.0 threshold given to this test in addTwampTest, so
        // one delay is counted as out of threshold.
        assertEquals(1, twamp.path("numOfOutThresholdDelay").asInt());
        JsonNode sdl = result("TwampTestResult", id + 2);
        assertEquals(-1.0, sdl.path("delay").asDouble());
        assertEquals(-1.0, sdl.path("jitter").asDouble());
        JsonNode jitter = result("IcmpJitterTestResult", id + 3);
        // With timeType 1 the delay is kept as sent, 5500, and is not multiplied by 1000. Loss is
        // 1 of 10 probes, which is 10 percent.
        assertEquals(5500.0, jitter.path("delay").asDouble());
        assertEquals(10.0, jitter.path("packetLossRatio").asDouble(), 1e-6);
        assertEquals("192.0.2.7", jitter.path("destAddress").asText());
        JsonNode tcpPing = result("TcpPingTestResult", id + 4);
        assertEquals(15.0, tcpPing.path("rttAvg").asDouble());
        // One of 5 probes is lost, which is 20 percent.
        assertEquals(20.0, tcpPing.path("packetLossRatio").asDouble(), 1e-6);
        assertEquals("192.0.2.8", tcpPing.path("address").asText());
        assertEquals(7.0, result("TraceTestResultDetail", id + 5).path("rttAvg").asDouble());
        JsonNode trace = result("TraceTestResult", id + 5);
        // The summary row takes the hop's 3 sent probes and counts 3 - 2 = 1 drop.
        assertEquals(3, trace.path("probeSends").asInt());
        assertEquals(1, trace.path("drops").asInt());
        assertEquals("192.0.2.9", trace.path("address").asText());
    }

    /**
     * This runs after every test, including those that lock nothing, so a lock never carries over
     * into the next test, whatever order JUnit runs them in.
     */
    @AfterEach
    void unlockTheSender() throws Exception {
        // the collector takes a loopback sender as this host; a lock older than -1 ms is any lock
        IPLocker.INSTANCE.tryUnLock(InetAddress.getLocalHost().getHostAddress(), -1);
    }

    @Test
    void aWrongHashLocksTheSendersAddressWhateverAddressItNames() throws Exception {
        byte[] body = ResultSender.stream(probeId, EnumTestType.TCPPING, List.of(Map.of("testId", 1)));
        // The collector still answers 200 to a body signed with the wrong key. The lock shows up
        // only afterwards, which is why the next line polls for it.
        assertEquals(200, sender.send(body, ResultSender.signature("not the key", body, true), null));
        ProbeServer.await(() -> keepalive(null) == 404, 10, "the sender's address locked");
        // The lock holds even when the keepalive names a different address, so it follows the
        // connection's source and not the address in the request.
        assertEquals(404, sender.keepalive("192.0.2.22"));
    }

    @Test
    void aBodyOverTheSizeLimitLocksTheSendersAddress() throws Exception {
        // Arrays.copyOf pads the stream with zero bytes up to 1048577, one byte past 1048576. Such
        // a body is refused and the address is locked.
        byte[] body = Arrays.copyOf(ResultSender.stream(probeId, EnumTestType.TCPPING,
            List.of(Map.of("testId", 1))), 1048577);
        assertEquals(404, sender.send(body, ResultSender.signature(key, body, true), null));
        assertEquals(404, sender.keepalive(null));
    }

    @Test
    void aResultWithNeitherHmacNorHashIsRefused() throws Exception {
        byte[] body = ResultSender.stream(probeId, EnumTestType.TCPPING, List.of(Map.of("testId", 1)));
        // An unsigned body is refused with 404. The keepalive right after still answers 200, so no
        // lock was set.
        assertEquals(404, sender.send(body, null, null));
        assertEquals(200, sender.keepalive(null));
    }

    @Test
    void theCollectorServesAgainWhenRestarted() throws Exception {
        BinaryService collector = RunningService.context().getBean(BinaryService.class);
        IPCertPoller poller = RunningService.context().getBean(IPCertPoller.class);
        // The server is rebuilt from the collector IP and the SSL context factory that
        // IPCertPoller keeps in private fields, the same inputs the poller itself starts it with.
        collector.destroyServer();
        collector.startServer((String) ProbeServer.field(poller, "lastCollectorIp"),
            (SslContextFactory) ProbeServer.field(poller, "sslContextFactory"));
        ProbeServer.await(() -> keepalive(null) == 200, 10, "the restarted collector");
    }

    private static void addTwampTest(int id, boolean clientSdlFlag) throws Exception {
        // @class names the concrete test type for polymorphic deserialisation. The threshold of
        // 10000.0 under key 10002 is what the delay of 12000 is compared against.
        String test = MAPPER.writeValueAsString(Map.of("@class", "com.huawei.sqm.network.test.TwampTest",
            "testType", "TWAMP", "id", id, "thresholds", Map.of("10002", 10000.0), "clientSDLFlag", clientSdlFlag));
        RunningService.send(RunningService.request("/rest/svc/sqm_network/v1/testmgr/tests")
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(test)));
    }

    @SafeVarargs
    private static void send(EnumTestType testType, boolean hmac, Map<String, ?>... records) throws Exception {
        byte[] body = ResultSender.stream(probeId, testType, List.of(records));
        // Every stream sent through this helper must be accepted with 200. A refusal fails the
        // test at the send instead of at the result lookup.
        assertEquals(200, sender.send(body, ResultSender.signature(key, body, hmac), null));
    }

    private static int keepalive(String from) {
        try {
            return sender.keepalive(from);
        } catch (IOException e) {
            // IO errors map to -1 rather than throwing, so the await lambdas can call this helper
            // directly.
            return -1;
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the thread's interrupted state is not lost.
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * The stored result of the test, waiting until it is there.
     */
    private static JsonNode result(String resultClass, long testId) throws Exception {
        Path file = ProbeServer.DATA.resolve("results").resolve(resultClass + ".jsonl");
        JsonNode[] found = new JsonNode[1];
        ProbeServer.await(() -> {
            try {
                // A results file that does not exist yet counts as empty, so polling continues
                // instead of failing.
                for (String line : Files.isRegularFile(file) ? Files.readAllLines(file) : List.<String>of()) {
                    JsonNode result = MAPPER.readTree(line);
                    if (result.path("testId").asLong() == testId) {
                        // The last line with a matching testId wins. Each poll rereads the whole
                        // file.
                        found[0] = result;
                    }
                }
            } catch (IOException e) {
                // A read or parse error, such as a line still being written, makes this poll
                // return false so the await retries.
                return false;
            }
            return found[0] != null;
        }, 20, resultClass + " of test " + testId);
        return found[0];
    }
}
