package com.huawei.cloudsop.sqmnetworkservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.sqm.collector.probe.neu100s.ProbeServer;
import com.syberel.srv.probemgr.adaptor.ProbeSaveAdaptor;

import java.net.http.HttpRequest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import standin.probe.ProbeClient;

/**
 * Tasks another service hands over REST: queued for the probe, their outcome sent to their owner.
 */
class TaskExecutorResourceDelegateImplTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String OWNER = "/rest/svc/task-owner/v1";

    @Test
    void tasksAreQueuedForTheProbeAndTheirOutcomeGoesToTheirOwner() throws Exception {
        ProbeClient probe = ProbeServer.probe("rest");
        ProbeServer.online(probe);
        int first = 1000000 + new Random().nextInt(1000000);

        assertEquals(200, post("/execute", task(first, probe.getProbeId())));
        ArrayNode batch = MAPPER.createArrayNode().add(task(first + 1, probe.getProbeId()))
            .add(task(first + 2, "nosuchprobe"));
        assertEquals(200, post("/batchexecute", batch));

        assertEquals("update_is", probe.hello().getEditCfgFlag());
        List<Integer> pulled = new ArrayList<>();
        for (EditCfgRequestType.Data data : probe.rpc().getEditCfgReply().getData()) {
            pulled.add(data.getDataId());
        }
        assertEquals(Arrays.asList(first, first + 1), pulled);
        probe.rpcAck(Arrays.asList(ProbeClient.ok(first), ProbeClient.ok(first + 1)));

        ProbeServer.await(() -> outcome(first + 1) != null, 10, "outcomes");
        assertEquals("ok", outcome(first).path("result").asText());
        assertEquals("ok", outcome(first + 1).path("result").asText());
        assertEquals("deploy error : Probe [nosuchprobe] not registe to the sqm.",
            outcome(first + 2).path("reason").asText());
    }

    private static ObjectNode task(int deployId, String probeId) throws Exception {
        ObjectNode task = MAPPER.createObjectNode().put("deployID", deployId).put("handleOkUrl", OWNER + "/ok")
            .put("handleFailUrl", OWNER + "/fail");
        task.putObject("originalObjs").put("probeId", probeId)
            .put("deployStr", MAPPER.writeValueAsString(new ProbeSaveAdaptor().adapt(null, EditOperation.CREATE)));
        return task;
    }

    private static int post(String path, JsonNode body) throws Exception {
        return RunningService.send(RunningService.request("/rest/sqmnetworkservice/v1/taskexecutor" + path)
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(body)))).statusCode();
    }

    private static JsonNode outcome(int deployId) {
        try {
            for (JsonNode result : MAPPER.readTree(ProbeServer.rest(OWNER + "/results"))) {
                for (JsonNode id : result.path("taskIds")) {
                    if (id.asInt() == deployId) {
                        return result;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
