/*
 * Integration test of probe attachments through the UI path: VRFs are posted for a registered
 * online probe, and the test reads back what was deployed to the probe through pull() and what the
 * ProbeVrfs path lists, then deletes by id. A second test posts for a probe id with no stored
 * probe and checks that nothing is listed for it.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.IpvpnCfgVpnType;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Probe attachments (here VRFs) through the web UI's REST paths: checked by the type's validator,
 * stored and deployed by the probe management service, listed and deleted.
 */
class ProbeAttachMgrResourceWebsiteDelegateImplTest {
    private static final String ATTACH = "/rest/sqm_probemgr/v1/probeattachmgr/";

    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void aVrfIsSavedDeployedAndDeletedABadNameIsRefused() throws Exception {
        RegisteredProbe probe = RegisteredProbe.online();
        // The result is discarded; the later pull() results are compared with one-item lists of
        // this test's operations.
        probe.pull();

        assertEquals(200, send("POST", "ProbeAttach/ProbeVrf",
            "{\"externalProbeId\":" + probe.id + ",\"name\":\"vpn-b\"}").statusCode());
        assertEquals(List.of("vpn-b CREATE"), vrfOperations(probe.pull()));
        // A name with # gets status 500 and, as the loop below checks, is not stored.
        assertEquals(500, send("POST", "ProbeAttach/ProbeVrf",
            "{\"externalProbeId\":" + probe.id + ",\"name\":\"vpn#c\"}").statusCode());

        JsonNode saved = null;
        for (JsonNode row : vrfs(probe.id)) {
            // Keeps the last row named vpn-b, while each row is checked not to carry the refused
            // name.
            saved = "vpn-b".equals(row.get("name").asText()) ? row : saved;
            assertFalse("vpn#c".equals(row.get("name").asText()));
        }
        assertNotNull(saved);

        // The ids parameter is a URL-encoded JSON array: %5B and %5D stand for [ and ], so an id
        // of 42 sends ids=[42].
        assertEquals(200, send("DELETE", "ProbeAttach/ProbeVrf?ids=%5B" + saved.get("id") + "%5D", null)
            .statusCode());
        assertEquals(List.of("vpn-b DELETE"), vrfOperations(probe.pull()));
        // One row stays listed for the probe after vpn-b is deleted.
        assertEquals(1, vrfs(probe.id).size());
    }

    @Test
    void anAttachmentOfAProbeOutsideTheCallersDomainIsNotSaved() throws Exception {
        // no probe is stored under this id, so it is in none of the caller's domains
        long unknown = System.nanoTime();
        // The answer is not checked; only the listing below shows the result.
        send("POST", "ProbeAttach/ProbeVrf", "{\"externalProbeId\":" + unknown + ",\"name\":\"vpn-x\"}");
        assertEquals(0, vrfs(unknown).size());
    }

    private static JsonNode vrfs(long probeId) throws Exception {
        return JSON.readTree(RunningService.get(ATTACH + "ProbeVrfs?externalProbeId=" + probeId).body())
            .get("curPageViewList");
    }

    /**
     * Collects "name OPERATION" for each VPN in the IPVPN sections of the deployed data, skipping
     * sections without IPVPN.
     */
    private static List<String> vrfOperations(List<EditCfgRequestType.Data> deployed) {
        List<String> operations = new ArrayList<>();
        for (EditCfgRequestType.Data data : deployed) {
            if (data.getIPVPN() != null) {
                for (IpvpnCfgVpnType vpn : data.getIPVPN().getIpVpn()) {
                    operations.add(vpn.getVpnName() + " " + vpn.getOperation());
                }
            }
        }
        return operations;
    }

    private static HttpResponse<String> send(String method, String path, String json) throws Exception {
        // A null body sends the method with no body, as the DELETE calls do.
        return RunningService.send(RunningService.request(ATTACH + path).header("Content-Type", "application/json")
            .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json)));
    }
}
