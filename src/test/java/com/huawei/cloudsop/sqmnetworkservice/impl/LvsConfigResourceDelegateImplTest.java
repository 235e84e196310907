/*
 * Integration test of LVS registration: it writes a node list, runs init() of the delegate, polls
 * the north-bound listing until three real servers of this service appear, then checks the
 * south-bound registrations and the heartbeat. The finally block calls destroy(), restores or
 * deletes the node list and empties a static field of LvsInteractUtil so its value does not carry
 * over into later tests of the same JVM.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractUtil;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * LVS registration one minute after start, with a node list naming an LVS and no real server
 * registered yet, and the heartbeat.
 */
class LvsConfigResourceDelegateImplTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final Path NODE_LIST = Paths.get("/opt/oss/manager/etc/sysconf/nodelists.json");

    private static final String NORTH = "/rest/ies/systemaccesspoint/v1/lvs-config";

    @Test
    void registersThePortsWithBothAccessPointsAndAnswersTheHeartbeat() throws Exception {
        // Null when no file was there, which tells the finally block to delete the file rather
        // than rewrite it.
        byte[] nodeList = Files.exists(NODE_LIST) ? Files.readAllBytes(NODE_LIST) : null;
        Files.createDirectories(NODE_LIST.getParent());
        Files.writeString(NODE_LIST, "{\"collector\":{\"node1\":{\"hostname\":\"Analyzer_Collector_Agent-1\","
            + "\"IPAddresses\":[{\"iface\":\"eth0\",\"IP\":\"127.0.0.1\"},{\"iface\":\"eth5:lvs\",\"IP\":\"127.0.0.2\"}]}}}");
        LvsConfigResourceDelegateImpl lvs = new LvsConfigResourceDelegateImpl();
        try {
            RunningService.context();
            lvs.init();
            List<String> ports = new ArrayList<>();
            // Up to 90 rounds of one second, ending early once three ports are found; clearing the
            // list each round keeps only the latest listing.
            for (int i = 0; i < 90 && ports.size() < 3; i++) {
                Thread.sleep(1000L);
                ports.clear();
                for (JsonNode realServer : MAPPER.readTree(RunningService.get(NORTH).body()).path("data")) {
                    if (realServer.path("typeId").asText().startsWith("NCE-Analyzer-5G-SQMNetworkService-")) {
                        ports.add(realServer.path("backendPort").asText());
                    }
                }
            }
            // Sorted as strings, so "22" comes after "13808".
            assertEquals(List.of("12208", "13808", "22"), ports.stream().sorted().toList());
            JsonNode south = MAPPER.readTree(RunningService.get(
                "/rest/system-access/v1/accesspoint/configuration/lvsinfo/registrations").body());
            // More than three registrations pass this check, but each one must carry the LVS
            // address.
            assertTrue(south.size() >= 3, south.toString());
            south.forEach(registration -> assertEquals("127.0.0.2", registration.path("vipAddress").asText()));

            JsonNode heartBeat = MAPPER.readTree(RunningService.get("/rest/sqmnetworkservice/lvs/heart-beat").body());
            assertEquals("00000000", heartBeat.path("retCode").asText());
        } finally {
            lvs.destroy();
            if (nodeList == null) {
                Files.delete(NODE_LIST);
            } else {
                Files.write(NODE_LIST, nodeList);
            }
            Field cachedLvsIp = LvsInteractUtil.class.getDeclaredField("lvsIp");
            cachedLvsIp.setAccessible(true);
            cachedLvsIp.set(null, "");
        }
    }
}
