/*
 * Integration test of NE collection control: a loopback router agent holds the SNMP values the
 * service writes, and the tests post TWAMP tests and NEs to the REST paths, then read the agent's
 * values under the PM prefix to see PM tasks and FTP server rows appear, change and vanish. Reads
 * after a post go through awaitTrue, as the collector works on its own thread. A separate test
 * loads a fresh copy of the delegate class to check how its static index is taken from the
 * procname property.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.sqm.collector.snmp.LoopbackRouter;
import com.huawei.sqm.common.EnumSenderType;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.test.TwampTest;
import com.huawei.sqm.network.test.TwampTestExt;
import com.huawei.sqm.platform.IPUtils;
import com.syberel.srv.necollector.collector.PmMgr;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OctetString;

import standin.snmpagent.RouterAgent;

/**
 * NE collection control over REST against a router agent on loopback: a continual TWAMP test makes
 * the PM upload task on the NE, deletePm removes it. The FTP account (FTP config stand-in) must be
 * on an address of this machine other than loopback, as the collector checks.
 */
class NECollectorResourceDelegateImplTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String NE_COLLECTOR = "/rest/sqmnetworkservice/v1/necollector/0";

    /**
     * Prefix of the agent values read below; each read appends a sub-path and then a row index
     * built by index().
     */
    private static final String PM = "1.3.6.1.4.1.2011.5.25.190";

    private static final String FTP_SETTINGS = "/rest/utraffic/srv/sysconfig/ftpconfig";

    /**
     * Shared by all tests of the class: started once before them and closed once after.
     */
    private static RouterAgent agent;

    private static LoopbackRouter router;

    @BeforeAll
    static void startAgent() throws IOException {
        router = LoopbackRouter.start();
        agent = router.agent();
    }

    @AfterAll
    static void stopAgent() throws IOException {
        router.close();
    }

    @Test
    void continualTwampTestMakesThePmTaskAndDeletePmRemovesIt() throws Exception {
        assumeFalse(IPUtils.getAllIp().isEmpty(), "no address of this machine for the FTP account");
        // NE reached through the loopback router; the uuid set next keeps it apart from the NEs of
        // the other test.
        NetworkElement ne = router.ne("OptiX PTN 7900E-24", "V100R009C00", "private");
        ne.setUuid("ne-continual");
        TwampTest test = continualTest(8101, 81, ne);
        // Row indexes of the task name and the FTP server name, in the form index() builds.
        String task = index("utraffic_twamp_2130706433_");
        String server = index("utraffic_twamp");

        post("/start", test);
        // The task counts as made once this value under its row exists on the agent.
        awaitTrue(() -> agent.get(PM + ".1.6.1.3." + task + ".31.1.42") != null);
        assertEquals(new OctetString("127.0.0.1"), agent.get(PM + ".2.1.1.6." + server));
        assertEquals(new OctetString("sqmftp"), agent.get(PM + ".2.1.1.8." + server));
        assertEquals(1, agent.get(PM + ".1.5.1.16." + task).toInt());
        assertEquals(15, agent.get(PM + ".1.5.1.5." + task).toInt());

        // After deletePm the FTP server row goes, and with it the task row and the server entry
        // read below.
        post("/deletePm", ne);
        awaitTrue(() -> agent.get(PM + ".2.1.1.14." + server) == null);
        assertNull(agent.get(PM + ".1.5.1.16." + task));
        assertNull(agent.get(PM + ".2.2.1.3." + server));
    }

    @Test
    void aChangedFtpAccountReachesThePmTasksMadeBeforeTheChange() throws Exception {
        assumeFalse(IPUtils.getAllIp().isEmpty(), "no address of this machine for the FTP account");
        // Current FTP settings as JSON, kept so they can be edited by a plain text replace and put
        // back afterwards.
        String settings = RunningService.send(RunningService.request(FTP_SETTINGS + "/getFTPAttr")
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{}"))).body();
        String task = index("utraffic_twamp_2130706433_");
        String server = index("utraffic_twamp");
        // A second agent on loopback for the NE made after the account change; try-with-resources
        // closes it.
        try (LoopbackRouter other = LoopbackRouter.start()) {
            NetworkElement before = router.ne("OptiX PTN 7900E-24", "V100R009C00", "private");
            before.setUuid("ne-ftp-before");
            post("/start", continualTest(8201, 82, before));
            awaitTrue(() -> agent.get(PM + ".1.6.1.3." + task + ".31.1.42") != null);
            assertEquals(new OctetString("sqmftp"), agent.get(PM + ".2.1.1.8." + server));

            // the account changes, then a PM task is made on another NE
            putFtpSettings(settings.replace("\"sqmftp\"", "\"sqmftp2\""));
            NetworkElement after = other.ne("OptiX PTN 7900E-24", "V100R009C00", "private");
            after.setUuid("ne-ftp-after");
            post("/start", continualTest(8202, 83, after));
            awaitTrue(() -> other.agent().get(PM + ".1.6.1.3." + task + ".31.1.42") != null);

            // Runs the refresh for index 0 on the test thread; the reads that follow do not poll.
            RunningService.context().getBean(PmMgr.class).refreshFtpConfig(0);
            // Both agents now hold the new account, including the one whose task was made before
            // the change.
            assertEquals(new OctetString("sqmftp2"), agent.get(PM + ".2.1.1.8." + server));
            assertEquals(new OctetString("sqmftp2"), other.agent().get(PM + ".2.1.1.8." + server));

            // Puts the old settings back and removes both PM tasks, waiting until neither agent
            // holds its server row.
            putFtpSettings(settings);
            post("/deletePm", before);
            post("/deletePm", after);
            awaitTrue(() -> agent.get(PM + ".2.1.1.14." + server) == null
                && other.agent().get(PM + ".2.1.1.14." + server) == null);
        }
    }

    /**
     * Builds a CONTINUAL TWAMP test with period 900 on the given source NE; each caller passes its
     * own id and session id, so the tests do not share them.
     */
    private static TwampTest continualTest(long id, int sessionId, NetworkElement ne) {
        TwampTestExt ext = new TwampTestExt();
        ext.setSessionId(sessionId);
        TwampTest test = new TwampTest();
        test.setId(id);
        test.setPeriod(900);
        test.setSenderType(EnumSenderType.CONTINUAL);
        test.setSrcDevice(ne);
        test.setTestExt(ext);
        return test;
    }

    private static void putFtpSettings(String settings) throws Exception {
        assertEquals(200, RunningService.send(RunningService.request(FTP_SETTINGS)
            .header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString(settings)))
            .statusCode());
    }

    @Test
    void takesTheIndexFromTheProcessName() throws Exception {
        assertEquals(1, indexWith("sqmnetworkservice-1-0"));
        assertEquals(-1, indexWith(null));
    }

    /**
     * The index that a fresh copy of the delegate class takes in its static block, with the
     * procname property so (null: unset) while it loads.
     */
    private static int indexWith(String procName) throws Exception {
        String old = System.getProperty("procname");
        // The class path entries become file URLs for a loader whose parent is the platform
        // loader, so the delegate class and its static block are loaded anew rather than taken
        // from the application loader.
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] classPath = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            classPath[i] = Paths.get(entries[i]).toUri().toURL();
        }
        if (procName == null) {
            System.clearProperty("procname");
        } else {
            System.setProperty("procname", procName);
        }
        // Class.forName with true initializes the class, which runs the static block while
        // procname holds the wanted value; try-with-resources closes the loader afterwards.
        try (URLClassLoader loader = new URLClassLoader(classPath, ClassLoader.getPlatformClassLoader())) {
            Field index = Class.forName(NECollectorResourceDelegateImpl.class.getName(), true, loader)
                .getDeclaredField("index");
            index.setAccessible(true);
            return index.getInt(null);
        } finally {
            System.setProperty("procname", old);
        }
    }

    private static void post(String path, Object obj) throws Exception {
        // The object is encoded twice: its JSON text becomes the string value of a single "json"
        // key, such as {"json":"{\"id\":8101,...}"}.
        String body = MAPPER.writeValueAsString(Collections.singletonMap("json", MAPPER.writeValueAsString(obj)));
        assertEquals(200, RunningService.send(RunningService.request(NE_COLLECTOR + path)
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)))
            .statusCode());
    }

    /**
     * Waits up to 10 s: PM tasks are pushed and deleted on the collector's own thread.
     */
    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // At most 100 checks 100 ms apart, about 10 s; the assertTrue after the loop checks once
        // more, so a success on the last round still passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100L);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The length of the name, then each ASCII byte as a decimal number, joined by dots: "ab" gives
     * "2.97.98".
     */
    private static String index(String name) {
        StringBuilder index = new StringBuilder().append(name.length());
        for (byte b : name.getBytes(StandardCharsets.US_ASCII)) {
            index.append('.').append(b);
        }
        return index.toString();
    }
}
