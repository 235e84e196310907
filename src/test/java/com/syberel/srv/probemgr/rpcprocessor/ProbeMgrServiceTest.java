/*
 * Builds probes and interfaces in a fresh in-memory database and queries the online list through
 * ProbeMgrService, which is wired to that database. A second test uses the running service
 * instead: it stores a probe and two interfaces there, seeds the inventory through its REST API
 * with a device and three interfaces, and triggers synall to drop the interface the probe does not
 * have.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.sqm.collector.probe.neu100s.ProbeServer;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.srv.probemgr.mapper.ProbeInterfaceMapper;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The list of online probes with their interfaces, a page at a time; probes and interfaces synced
 * to the inventory.
 */
class ProbeMgrServiceTest {
    /**
     * Each test instance gets its own in-memory database, so the ids and rows of one test never
     * show in another.
     */
    private final ProbeDatabase db = new ProbeDatabase();

    @Test
    void onlineProbeAndifsListsOnlineProbesWhateverTheCallerFilters() throws Exception {
        // Probes a and c are online and b is offline. That gives three online probe-interface
        // rows: a/eth0, a/eth1 and c/eth0.
        long online = probe("a", EnumProbeRunStatus.ON_LINE);
        anInterface(online, "eth0");
        anInterface(online, "eth1");
        anInterface(probe("b", EnumProbeRunStatus.OFF_LINE), "eth0");
        long alsoOnline = probe("c", EnumProbeRunStatus.ON_LINE);
        anInterface(alsoOnline, "eth0");

        Page page = new Page();
        // The runStatus filter from the caller is overridden. b's offline row still does not show,
        // and the count stays 3.
        page.getQryParaMap().put("runStatus", "OFF_LINE");
        page.setSort("id");
        page.setCurPageIndex(2);
        page.setRecNumPerPage(2);
        // Rows sorted by id in pages of two put a/eth0 and a/eth1 on page 1 and only c/eth0 on
        // page 2.
        page = db.wire(new ProbeMgrService()).getOnlineProbeAndifs(page);

        assertEquals(3, page.getRecordSum());
        assertEquals(1, page.getCurPageViewList().size());
        Map<?, ?> row = (Map<?, ?>) page.getCurPageViewList().get(0);
        assertEquals(alsoOnline, row.get("id"));
        assertEquals("eth0", row.get("interfaceName"));
        // The interface address ends in the probe's database id, which ties the row to probe c.
        assertEquals("10.0.0." + alsoOnline, row.get("ipAddr"));
    }

    @Test
    void synallKeepsTheInterfacesTheInventoryHasAndDropsTheOthers() throws Exception {
        ExternalProbe probe = new ExternalProbe();
        // nanoTime makes the probe id unique in the shared running database across repeated runs.
        probe.setProbeId("inv" + System.nanoTime());
        probe.setName(probe.getProbeId());
        long id = RunningService.context().getBean(GenericDao.class).persist(probe).getId();
        String eth0 = probe.getProbeId() + "-eth0";
        String eth1 = probe.getProbeId() + "-eth1";
        for (String name : List.of(eth0, eth1)) {
            ProbeInterface probeInterface = new ProbeInterface();
            probeInterface.setExternalProbeId(id);
            probeInterface.setName(name);
            RunningService.context().getBean(MyBatisDao.class).getMapper(ProbeInterfaceMapper.class)
                .persist(probeInterface);
        }
        String device = "dev-" + probe.getProbeId();
        post("/rest/inventory/v1/instances/ExternalProbe", "[{\"uuid\":\"" + device + "\",\"showName\":\""
            + probe.getName() + "\",\"dsrcResID\":\"" + probe.getProbeId() + "\"}]");
        // The inventory gets eth0 and eth1, which the probe has, and an eth9 that it does not
        // have.
        post("/rest/inventory/v1/instances/ExternalProbeInterface", "[{\"showName\":\"" + eth0 + "\",\"devID\":\""
            + device + "\"},{\"showName\":\"" + eth1 + "\",\"devID\":\"" + device + "\"},{\"showName\":\""
            + probe.getProbeId() + "-eth9\",\"devID\":\"" + device + "\"}]");

        post("/rest/svc/sqm_probemgr/v1/probemgr/synall", "");
        // synall finishes in the background, so the check waits until the inventory lists fewer
        // than three interfaces.
        ProbeServer.await(() -> inventoryInterfaces(device).size() < 3, 20, "the gone interface dropped");
        // The names come back sorted, so the expected list is in alphabetical order.
        assertEquals(List.of(eth0, eth1), inventoryInterfaces(device));
    }

    private static void post(String path, String json) throws Exception {
        RunningService.send(RunningService.request(path).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    private static List<String> inventoryInterfaces(String device) {
        try {
            List<String> names = new ArrayList<>();
            // The filter JSON is URL-encoded as a query parameter, and only showName is requested.
            for (JsonNode row : new ObjectMapper().readTree(RunningService.get("/rest/inventory/v1/instances/"
                + "ExternalProbeInterface?fields=showName&filter=" + URLEncoder.encode("{\"devID\":\"" + device
                + "\"}", StandardCharsets.UTF_8)).body())) {
                names.add(row.get("showName").asText());
            }
            // The names are sorted by their natural order so the comparison does not depend on the
            // inventory's order.
            names.sort(null);
            return names;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Persisted in the in-memory database, with probe id "id-" plus the name. The returned value
     * is the generated database id.
     */
    private long probe(String name, EnumProbeRunStatus status) {
        ExternalProbe probe = new ExternalProbe();
        probe.setProbeId("id-" + name);
        probe.setName(name);
        probe.setRunStatus(status);
        return db.dao().persist(probe).getId();
    }

    private void anInterface(long probe, String name) {
        ProbeInterface probeInterface = new ProbeInterface();
        probeInterface.setExternalProbeId(probe);
        probeInterface.setName(name);
        // The address is built from the probe's database id, so it is only valid while the id
        // stays within one octet.
        probeInterface.setIpAddr(IPAddress.valueOf("10.0.0." + probe));
        db.myBatisDao().getMapper(ProbeInterfaceMapper.class).persist(probeInterface);
    }
}
