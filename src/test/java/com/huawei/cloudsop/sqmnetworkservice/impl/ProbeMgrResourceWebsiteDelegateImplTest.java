/*
 * Integration test of probe management through the UI path: tests register online probes or store
 * probe rows straight through GenericDao, call the UI paths for listings, interfaces, probe info,
 * keys and NTP settings, and compare both the answers and what pull() shows was deployed to the
 * probe. One test writes under the service's own /rest/svc path to make a row outside the caller's
 * domains, and one puts a ScriptedService on the service's proInfo path so the NTP deploys fail.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.IfCfgIfcfgType;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.cbb.common.api.ScriptedService;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Probe management through the web UI's REST paths: the app tier checks and logs, and calls the
 * probe management service over REST, which stores and deploys to the probe.
 */
class ProbeMgrResourceWebsiteDelegateImplTest {
    private static final String MGR = "/rest/sqm_probemgr/v1/probemgr/";

    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void probesTheirInterfacesAndPerformanceAreListed() throws Exception {
        RegisteredProbe one = RegisteredProbe.online();
        RegisteredProbe two = RegisteredProbe.online();

        String probes = get("probes");
        assertTrue(probes.contains(one.name) && probes.contains(two.name), probes);
        // The interface listing of the first probe reports two in recordSum.
        assertEquals(2, JSON.readTree(get("interfaces?externalProbeId=" + one.id)).get("recordSum").asInt());
        // The answer is compared as raw text, so its spacing matters; of the two names asked for,
        // only vpn-a is reported.
        assertEquals("{\"isUsed\":\"true\", \"vrfs\":[\"vpn-a\"]}",
            get("IfWithVrf?externalProbeId=" + one.id + "&vrfNames=vpn-a,vpn-b"));
        long now = System.currentTimeMillis();
        // From one hour (3600000 ms) before now to one minute (60000 ms) after it, for the
        // interface GE0/0/1.
        String range = "&interfaceName=GE0/0/1&startTime=" + (now - 3600000) + "&endTime=" + (now + 60000);
        JsonNode chart = JSON.readTree(get("lineCharts?externalProbeId=" + one.id + "&type=inRate" + range));
        assertEquals(1000.0, chart.get(0).get("value").asDouble());
        // The first row is an array; its element 4 is read as text and must be 500.0.
        assertEquals("500.0", JSON.readTree(get("ifAvgSpeed?externalProbeId=" + one.id + range)).get(0).get(4)
            .asText());
        // the chart type names a column and is checked
        assertEquals("null", get("lineCharts?externalProbeId=" + one.id + "&type=in-Rate" + range));
    }

    @Test
    void aSubInterfaceIsDeployedOnceAndSoIsItsDelete() throws Exception {
        RegisteredProbe probe = RegisteredProbe.online();
        probe.pull();
        String sub = "{\"externalProbeId\":" + probe.id + ",\"name\":\"GE0/0/1.200\",\"ipAddr\":{\"ip\":"
            + "\"192.0.2.20\",\"mask\":24},\"ext\":{\"ipAddrMode\":\"STATICIP\",\"vlanID\":200}}";

        assertEquals(200, send("POST", "interface", sub).statusCode());
        assertEquals(List.of("GE0/0/1.200 CREATE"), interfaceOperations(probe.pull()));
        // the parent GE0/0/1 is listed before it: the duplicate is still found
        assertEquals(500, send("POST", "interface", sub).statusCode());
        // Renaming to GE0/0/1.2000 leaves the address and vlanID 200 as they are, and this save is
        // refused too.
        assertEquals(500, send("POST", "interface", sub.replace(".200", ".2000")).statusCode());

        JsonNode added = null;
        // Keeps the last row named GE0/0/1.200, whose id drives the delete.
        for (JsonNode row : JSON.readTree(get("interfaces?externalProbeId=" + probe.id)).get("curPageViewList")) {
            added = "GE0/0/1.200".equals(row.get("name").asText()) ? row : added;
        }
        assertNotNull(added);
        // ids is a URL-encoded JSON array, %5B and %5D being [ and ].
        assertEquals(200, send("DELETE", "interfaces?ids=%5B" + added.get("id") + "%5D", null).statusCode());
        assertEquals(List.of("GE0/0/1.200 DELETE"), interfaceOperations(probe.pull()));
        assertFalse(get("interfaces?externalProbeId=" + probe.id).contains("GE0/0/1.200"));
    }

    @Test
    void interfacesOfAProbeOutsideTheCallersDomainAreNotDeleted() throws Exception {
        // stored straight through the probe management service: no probe is stored under this id,
        // so it is in none of the caller's domains
        long unknown = System.nanoTime();
        // Posted to the service's /rest/svc path rather than the UI path; the answer is ignored.
        RunningService.send(RunningService.request("/rest/svc/sqm_probemgr/v1/probemgr/interface")
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"externalProbeId\":"
                + unknown + ",\"name\":\"GE0/0/1.300\",\"ext\":{\"ipAddrMode\":\"STATICIP\"}}")));
        JsonNode stored = JSON.readTree(get("interfaces?externalProbeId=" + unknown)).get("curPageViewList").get(0);

        // The answer to the delete is ignored; recordSum still being 1 shows that the row was
        // kept.
        send("DELETE", "interfaces?ids=%5B" + stored.get("id") + "%5D", null);
        assertEquals(1, JSON.readTree(get("interfaces?externalProbeId=" + unknown)).get("recordSum").asInt());
    }

    @Test
    void nameAndKeyGoToTheProbeAKeyForAnOfflineProbeIsRefused() throws Exception {
        RegisteredProbe probe = RegisteredProbe.online();
        probe.pull();

        // Renames the probe and sets an ext description in one PUT.
        assertEquals(200, send("PUT", "proInfo", "{\"id\":" + probe.id + ",\"probeId\":\"" + probe.probeId
            + "\",\"name\":\"renamed " + probe.probeId + "\",\"ext\":{\"description\":\"lab\"}}").statusCode());
        // The ids value is a string holding a JSON array, not an array itself.
        assertEquals("{\"success\":true,\"msg\":null}",
            send("POST", "probeKey", "{\"ids\":\"[" + probe.id + "]\"}").body());
        List<String> sections = new ArrayList<>();
        // Names each deployed section: the probe name for a PROBEBASE section, "SNCCFG" for an
        // SNCCFG section and "other" otherwise, so the expected list shows the rename deployed
        // before the SNCCFG section of the key request.
        for (EditCfgRequestType.Data data : probe.pull()) {
            sections.add(data.getPROBEBASE() != null ? data.getPROBEBASE().getProbebasecfg().getProbeName()
                : data.getSNCCFG() != null ? "SNCCFG" : "other");
        }
        assertEquals(List.of("renamed " + probe.probeId, "SNCCFG"), sections);
        assertTrue(get("proInfo?id=" + probe.id).contains("\"description\":\"lab\""));
        // a probe without an ext row is renamed too, and gets one
        new JdbcTemplate(RunningService.context().getBean(DataSource.class))
            .update("DELETE FROM ExternalProbeExt WHERE id = ?", probe.id);
        send("PUT", "proInfo", "{\"id\":" + probe.id + ",\"probeId\":\"" + probe.probeId + "\",\"name\":\"again "
            + probe.probeId + "\",\"ext\":{\"description\":\"lab 2\"}}");
        // After the ext row is deleted with plain SQL through the application's DataSource, the
        // rename is still deployed: the first section pulled holds the new name.
        assertEquals("again " + probe.probeId, probe.pull().get(0).getPROBEBASE().getProbebasecfg().getProbeName());
        assertTrue(get("proInfo?id=" + probe.id).contains("\"description\":\"lab 2\""));

        // Adding a stored offline NEU200 probe to the ids turns the answer into a notOnline
        // failure.
        assertEquals("{\"success\":false,\"msg\":\"com.syberel.app.probe.probekey.notOnline\"}",
            send("POST", "probeKey", "{\"ids\":\"[" + probe.id + "," + storedProbe(EnumProbeClass.NEU200,
                EnumProbeRunStatus.OFF_LINE) + "]\"}").body());
    }

    @Test
    void ntpServersAreDeployedAndADuplicateServerIsRefused() throws Exception {
        RegisteredProbe probe = RegisteredProbe.online();
        probe.pull();
        // Adds an NTP server and a time zone in one request, with an empty key ID, password and
        // auth type.
        String add = "{\"externalProbeId\":" + probe.id + ",\"ntpServerEnable\":true,\"ntpServerIp\":"
            + "\"203.0.113.5\",\"ntpServerVersion\":\"3\",\"ntpServerKeyID\":\"\",\"ntpPassword\":\"\","
            + "\"ntpAuthType\":\"\",\"timeZoneEnable\":true,\"timeZoneName\":\"Beijing\",\"timeZoneOffset\":"
            + "\"GMT+08:00:00\"}";

        assertEquals("{\"success\":true,\"msg\":null}", send("POST", "ntpClock", add).body());
        List<String> servers = new ArrayList<>();
        // Collects the server address of each deployed NTP section; only the new server is
        // expected.
        for (EditCfgRequestType.Data data : probe.pull()) {
            if (data.getNtpcfg() != null) {
                servers.add(data.getNtpcfg().getNtpconfig().get(0).getNtpaddress());
            }
        }
        assertEquals(List.of("203.0.113.5"), servers);
        JsonNode added = null;
        // Keeps the row with the new server and checks the time zone on each row.
        for (JsonNode row : JSON.readTree(get("ntpclockInfo?externalProbeId=" + probe.id)).get("curPageViewList")) {
            added = "203.0.113.5".equals(row.get("serverIp").asText()) ? row : added;
            assertEquals("Beijing", row.get("timeZoneName").asText());
        }
        assertNotNull(added);

        // the server the probe reported itself is 192.0.2.123
        String edit = add.replace("{", "{\"ntpId\":" + added.get("id") + ",");
        // Moving the server to an address the probe already has is refused as alreadyExisted.
        assertEquals("{\"success\":false,\"msg\":\"probe.ntp.clock.validate.ntpserver.alreadyExisted\"}",
            send("PUT", "ntpClock", edit.replace("203.0.113.5", "192.0.2.123")).body());

        assertEquals("{\"success\":true,\"msg\":null}",
            send("DELETE", "ntpServer?ids=%5B" + added.get("id") + "%5D", null).body());
        assertFalse(get("ntpclockInfo?externalProbeId=" + probe.id).contains("203.0.113.5"));

        // NEU1000 is not among the probe classes that take an NTP configuration
        assertEquals("{\"success\":false,\"msg\":\"system.probe.saveNtp.probe.class.error\"}", send("POST", "ntpClock",
            add.replace(":" + probe.id + ",", ":" + storedProbe(EnumProbeClass.NEU1000, EnumProbeRunStatus.ON_LINE) + ","))
            .body());
    }

    @Test
    void aFailedNtpServerOrTimeZoneDeployIsReportedAsAFailure() throws Exception {
        // A probe stored only as a database row, online, with no RegisteredProbe behind it.
        long probe = storedProbe(EnumProbeClass.NEU200, EnumProbeRunStatus.ON_LINE);
        String ntp = "{\"externalProbeId\":" + probe + ",\"ntpServerEnable\":true,\"ntpServerIp\":\"203.0.113.8\","
            + "\"ntpServerVersion\":\"3\",\"ntpServerKeyID\":\"\",\"ntpPassword\":\"\",\"ntpAuthType\":\"\"}";
        String timeZone = "{\"externalProbeId\":" + probe + ",\"timeZoneEnable\":true,\"timeZoneName\":\"Beijing\","
            + "\"timeZoneOffset\":\"GMT+08:00:00\"}";
        String failed = "{\"success\":false,\"msg\":\"probe.ntp.clock.validate.srv.exception\"}";
        // The probe info is read first, so the scripted service can reply with it.
        String info = get("proInfo?id=" + probe);

        // the probe management service answers the probe, and its NTP server and time zone
        // paths answer 404
        try (ScriptedService service = new ScriptedService("/rest/svc/sqm_probemgr/v1/probemgr/proInfo")) {
            // Status and reply the scripted service gives for proInfo; try-with-resources closes
            // the service when the block ends.
            service.status = 200;
            service.reply = info;
            // The NTP server save and the time zone save each get the same srv.exception failure.
            assertEquals(failed, send("POST", "ntpClock", ntp).body());
            assertEquals(failed, send("POST", "ntpClock", timeZone).body());
        }
    }

    /**
     * Persists a probe row straight through GenericDao with a probe id made unique by
     * System.nanoTime() and a name equal to it, then returns the row id.
     */
    private static long storedProbe(EnumProbeClass probeClass, EnumProbeRunStatus runStatus) throws Exception {
        ExternalProbe probe = new ExternalProbe();
        probe.setProbeId("S" + System.nanoTime());
        probe.setName(probe.getProbeId());
        probe.setProbeClass(probeClass);
        probe.setVersion("V100R005C10");
        probe.setRunStatus(runStatus);
        return RunningService.context().getBean(GenericDao.class).persist(probe).getId();
    }

    /**
     * Collects "name OPERATION" for each interface in the IFCFG sections of the deployed data,
     * skipping sections without IFCFG.
     */
    private static List<String> interfaceOperations(List<EditCfgRequestType.Data> deployed) {
        List<String> operations = new ArrayList<>();
        for (EditCfgRequestType.Data data : deployed) {
            if (data.getIFCFG() != null) {
                for (IfCfgIfcfgType cfg : data.getIFCFG().getInterfaceCfg()) {
                    operations.add(cfg.getInterfaceName() + " " + cfg.getOperation());
                }
            }
        }
        return operations;
    }

    private static String get(String path) throws Exception {
        return RunningService.get(MGR + path).body();
    }

    /**
     * A null body sends the method with no body, as the DELETE calls do.
     */
    private static HttpResponse<String> send(String method, String path, String json) throws Exception {
        return RunningService.send(RunningService.request(MGR + path).header("Content-Type", "application/json")
            .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json)));
    }
}
