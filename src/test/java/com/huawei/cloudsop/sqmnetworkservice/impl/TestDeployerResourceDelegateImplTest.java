package com.huawei.cloudsop.sqmnetworkservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.sqmnetworkservice.RunningService;
import com.huawei.cloudsop.sqmnetworkservice.model.TaskReq;
import com.huawei.sqm.collector.snmp.LoopbackRouter;
import com.huawei.sqm.collector.snmp.SnmpTaskVo;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.test.TwampTestReflector;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;

import java.io.IOException;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

import standin.snmpagent.RouterAgent;

/**
 * Deploys on a router agent on loopback over REST: a reflector created.
 */
class TestDeployerResourceDelegateImplTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String REFLECTOR = "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.";

    private static final String REFLECTOR_ROW_STATUS = REFLECTOR + "99.61";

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
    void deploysAReflector() throws Exception {
        TwampTestReflector reflector = new TwampTestReflector();
        reflector.setResponderId(61);
        reflector.setLocalIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        reflector.setLocalIp("10.0.0.2");
        reflector.setLocalPort(862);
        reflector.setRemoteIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        reflector.setRemoteIp("10.0.0.1");
        reflector.setRemotePort(2000);

        JsonNode created = distribute(reflector, "createTwampReflector");
        assertEquals("SNMP", created.path("protocol").asText());
        assertEquals(2, created.path("snmpResp").path("snmpOperResults").size());
        created.path("snmpResp").path("snmpOperResults")
            .forEach(result -> assertEquals("SUCCESS", result.path("success").asText()));
        assertEquals(new Integer32(1), agent.get(REFLECTOR_ROW_STATUS));
        // the source columns are the reflector's own (local), the destination ones the sender's
        assertEquals(new OctetString("10.0.0.2"), agent.get(REFLECTOR + "3.61"));
        assertEquals(new OctetString("10.0.0.1"), agent.get(REFLECTOR + "5.61"));
        assertEquals(new Integer32(862), agent.get(REFLECTOR + "6.61"));
        assertEquals(new Integer32(2000), agent.get(REFLECTOR + "7.61"));
    }

    private static JsonNode distribute(Object obj, String operName) throws Exception {
        NetworkElement ne = router.ne("OptiX PTN 7900E-24", "V100R009C00", "private");
        SnmpTaskVo vo = new SnmpTaskVo();
        vo.setNe(ne);
        vo.setSnmpPara(ne.getSnmpProtocolPara());
        vo.setObj(obj);
        vo.setOperName(operName);
        TaskReq req = new TaskReq();
        req.setProtocol(TaskReq.ProtocolEnum.SNMP);
        req.setSnmpTaskVo(vo);
        HttpResponse<String> response = RunningService.send(RunningService
            .request("/rest/sqmnetworkservice/v1/testdeployer/distribute")
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(req))));
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body());
    }
}
