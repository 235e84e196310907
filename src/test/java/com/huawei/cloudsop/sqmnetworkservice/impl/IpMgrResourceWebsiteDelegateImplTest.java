/*
 * Integration test of dual IP management through the UI path: each test saves an address of a type
 * with a form POST and checks the JSON answer, the stored rows and the "operlog" log lines. The
 * setup snapshots the DualIpEntry rows and attaches a log4j appender; the teardown detaches it and
 * writes the rows back, so the shared database looks as before to the next test.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.sqm.platform.IPUtils;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.syberel.cbb.probe.model.ProbeCollectAddress;
import com.syberel.srv.probemgr.proxy.DualIpEntry;

import java.io.IOException;
import java.net.http.HttpRequest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Dual IP management through the web UI's REST paths: UI, collector instance, probe manager.
 */
class IpMgrResourceWebsiteDelegateImplTest {
    private static final String UI = "/rest/sqm_probemgr/v1/ipmgr";

    /**
     * A thread-safe list, since the appender runs on whatever thread logs the operation while the
     * test thread reads the list.
     */
    private final List<String> operLog = new CopyOnWriteArrayList<>();

    /**
     * Keeps only the rendered message of each event; with no layout needed, close() has nothing to
     * release.
     */
    private final AppenderSkeleton appender = new AppenderSkeleton() {
        @Override
        protected void append(LoggingEvent event) {
            operLog.add(event.getRenderedMessage());
        }

        @Override
        public void close() {
        }

        @Override
        public boolean requiresLayout() {
            return false;
        }
    };

    private GenericDao dao;

    private List<DualIpEntry> saved;

    @BeforeEach
    void keepSavedAddresses() throws IOException {
        dao = RunningService.context().getBean(GenericDao.class);
        saved = dao.findAll(DualIpEntry.class);
        Logger.getLogger("operlog").addAppender(appender);
    }

    /**
     * Rows absent from the snapshot are removed and the others are written back from their
     * snapshot copies, matched by id.
     */
    @AfterEach
    void restoreSavedAddresses() {
        Logger.getLogger("operlog").removeAppender(appender);
        for (DualIpEntry row : dao.findAll(DualIpEntry.class)) {
            DualIpEntry old = saved.stream().filter(entry -> entry.getId() == row.getId()).findFirst().orElse(null);
            if (old == null) {
                dao.remove(DualIpEntry.class, row.getId());
            } else {
                dao.updateById(old);
            }
        }
    }

    @Test
    void savesTheCollectorAddressWithItsNatAddressAndReadsItBack() throws Exception {
        // The first address of this machine, so the save passes the local-address check.
        String ip = IPUtils.getAllIp().iterator().next();
        ProbeCollectAddress probeAddress = new ProbeCollectAddress();
        probeAddress.setProbeId("probe-ipmgr");
        probeAddress.setCollectorPort(13808);
        // A collector address row for a probe, stored so the test can see the save rewrite its
        // collector IP and NAT IP; the finally block removes it again.
        dao.persist(probeAddress);
        try {
            assertTrue(save("0", ip, "203.0.113.7").contains("\"success\":true"));

            // Reading type 0 back gives a JSON array of the saved address and its NAT address.
            assertEquals("[\"" + ip + "\",\"203.0.113.7\"]", RunningService.get(UI + "/0").body());
            ProbeCollectAddress rewritten = dao.findById(ProbeCollectAddress.class, probeAddress.getId());
            // The collector IP is stored as the name IPUtils.getNameByIp gives for the address,
            // not as the address itself.
            assertEquals(IPUtils.getNameByIp(ip), rewritten.getCollectorIp());
            assertEquals("203.0.113.7", rewritten.getNatIp());
        } finally {
            dao.remove(ProbeCollectAddress.class, probeAddress.getId());
        }
    }

    @Test
    void refusesAnAddressOfAnotherMachine() throws Exception {
        String before = RunningService.get(UI + "/1").body();

        assertTrue(save("1", "203.0.113.8", null).contains("\"success\":false"));

        // Matching the body read before shows that the refused save left type 1 untouched.
        assertEquals(before, RunningService.get(UI + "/1").body());
        assertTrue(operLog.stream().anyMatch(line -> line.contains("result=failure")
            && line.contains("203.0.113.8")), operLog.toString());
    }

    @Test
    void refusesAnUnknownType() throws Exception {
        String ip = IPUtils.getAllIp().iterator().next();

        // Type 7 is refused although the address is local, and the failure is still logged with
        // that address.
        assertTrue(save("7", ip, null).contains("\"success\":false"));

        assertTrue(operLog.stream().anyMatch(line -> line.contains("result=failure")
            && line.contains(ip)), operLog.toString());
    }

    private static String save(String type, String ip, String natIp) throws Exception {
        String form = "type=" + type + "&ip=" + ip + (natIp == null ? "" : "&natIp=" + natIp);
        return RunningService.send(RunningService.request(UI + "/save")
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form))).body();
    }
}
