/*
 * Runs one trace-test collection end to end against an SNMP agent on loopback. The trace is
 * created and then started on the agent through the snmpDistributor. The agent first reports every
 * hop unfinished (2), and a log4j appender flips the hops to finished (1) when the collector logs
 * its first detail poll. The collector comes from CollectorMgr as the scheduler would get it. Only
 * the TraceTestResult lines written during this run are checked, read through
 * TwampOndemandCollectorTest.results.
 */
package com.syberel.srv.necollector.collector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.sqm.collector.snmp.LoopbackRouter;
import com.huawei.sqm.collector.snmp.SnmpTask;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.test.TraceTest;
import com.huawei.sqm.network.test.TraceTestExt;
import com.huawei.sqm.platform.deploy.Distributor;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;
import com.syberel.srv.necollector.cache.NECache;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Trace test collection as the scheduler runs it: the collector polls a trace test started on a
 * router agent on loopback and hands its summary and hops to the nqaProcessor's store.
 */
class TraceTestCollectorTest {
    /**
     * Serves as the test's id and, as the text "9401", as part of the agent's row index in
     * setFinished, so both uses stay in step.
     */
    private static final long TEST_ID = 9401;

    @Test
    void aTraceNotFinishedAtTheFirstPollIsPolledAgainUntilItIs() throws Exception {
        try (LoopbackRouter router = LoopbackRouter.start()) {
            NetworkElement ne = router.ne("OptiX PTN 7900E-24", "V100R009C00", "private");
            ne.setUuid("ne-trace");
            NECache.INSTANCE.put(ne);
            TraceTest test = startedTrace(ne);
            // the router has not finished the trace yet; it has by the time the first poll is done
            setFinished(router, 2);
            Logger log = Logger.getLogger(TraceTestCollector.class);
            AppenderSkeleton finishing = new AppenderSkeleton() {
                // Makes the appender set the hops finished only at the first detail poll, so later
                // log messages do not write to the agent again.
                private boolean polled;

                @Override
                protected void append(LoggingEvent event) {
                    // String.valueOf also handles a message that is not a String.
                    if (!polled && String.valueOf(event.getMessage()).contains("CollectTraceTestResultDetail")) {
                        polled = true;
                        setFinished(router, 1);
                    }
                }

                @Override
                public void close() {
                }

                @Override
                public boolean requiresLayout() {
                    return false;
                }
            };
            // The store file is appended across runs, so the earlier line count marks where this
            // run's results begin.
            int before = TwampOndemandCollectorTest.results("TraceTestResult", TEST_ID).size();
            log.addAppender(finishing);
            try {
                CollectorMgr collectorMgr = RunningService.context().getBean(CollectorMgr.class);
                // The collection runs synchronously, so the appender has done its work before the
                // results are read.
                collectorMgr.get(test).collect(test);
            } finally {
                log.removeAppender(finishing);
            }

            List<JsonNode> results = TwampOndemandCollectorTest.results("TraceTestResult", TEST_ID);
            results = results.subList(before, results.size());
            // Exactly one result means the first poll, which saw unfinished hops, wrote nothing.
            assertEquals(1, results.size(), results.toString());
            assertEquals("FINISH", results.get(0).path("testFinished").asText());
            assertEquals(9, results.get(0).path("probeSends").asInt());
        }
    }

    /**
     * A trace test created and started on the router.
     */
    private static TraceTest startedTrace(NetworkElement ne) throws IOException {
        TraceTestExt ext = new TraceTestExt();
        TraceTest test = new TraceTest();
        test.setId(TEST_ID);
        test.setPeriod(30);
        // The prefix is also the first part of the row index that setFinished builds, so the two
        // must match.
        test.setTestPrefix("utrafficTraceTest");
        test.setDestUrl("10.0.0.9");
        test.setSrcDeviceId(ne.getUuid());
        test.setSrcDevice(ne);
        test.setTestExt(ext);
        test.setLocalIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        test.setRemoteIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        test.setSourceAddress("10.0.0.1");
        Distributor distributor = RunningService.context().getBean("snmpDistributor", Distributor.class);
        // The trace is created on the agent before it is started, one task at a time.
        distributor.distribute(new SnmpTask(ne, ne.getSnmpProtocolPara(), test, "createTraceTest", null));
        distributor.distribute(new SnmpTask(ne, ne.getSnmpProtocolPara(), test, "startTraceTest", null));
        return test;
    }

    /**
     * Sets whether the router reports each of the trace's three hops finished (1) or not (2).
     */
    private static void setFinished(LoopbackRouter router, int finished) {
        // The row index is the prefix and then the id, each as a length-prefixed ASCII string.
        OID test = new OID("1.3.6.1.4.1.2011.5.25.111.4.1.1.25").append(index("utrafficTraceTest"))
            .append(index(String.valueOf(TEST_ID)));
        VariableBinding[] hops = new VariableBinding[3];
        for (int hop = 1; hop <= hops.length; hop++) {
            // Each hop's value sits under the test's row followed by 1 and the hop number, so
            // there are three bindings for hops 1 to 3.
            hops[hop - 1] = new VariableBinding(new OID(test).append(1).append(hop), new Integer32(finished));
        }
        try {
            router.set(hops);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static OID index(String text) {
        // The string's length comes first, then one sub-identifier per ASCII byte. Example: "9401"
        // gives 4.57.52.48.49, and "utrafficTraceTest" starts with 17.
        OID index = new OID(new int[] {text.length()});
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            index.append(b);
        }
        return index;
    }
}
