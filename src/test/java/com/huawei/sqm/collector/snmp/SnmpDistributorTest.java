/*
 * Sends TWAMP create, start and delete operations and reflector creation through SnmpDistributor
 * to the loopback router agent. Each test checks the per-operation results the distributor reports
 * and the table entries the agent holds afterwards. Every call goes as an SnmpTask with a Captured
 * handler that records either the result list or the error. The results are read right after
 * distribute returns. One agent serves the whole class, so each test uses its own session or
 * responder ids to keep its entries apart. The model and version of each element choose which
 * register the distributor applies.
 */
package com.huawei.sqm.collector.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.sqm.SqmException;
import com.huawei.sqm.common.EnumSenderType;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.test.TwampTest;
import com.huawei.sqm.network.test.TwampTestExt;
import com.huawei.sqm.network.test.TwampTestReflector;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;

import standin.snmpagent.RouterAgent;

/**
 * Runs the mediation registers' TWAMP operations through the snmpDistributor against a router
 * agent on loopback. Needs LOCALHOST_FLOATSERVERNAME=127.0.0.1, as the build sets it.
 */
class SnmpDistributorTest {
    /**
     * Prefixes of three agent tables; the tests append a column and then the session or responder
     * id, so CLIENT + 99.11 is column 99 for session 11.
     */
    private static final String CLIENT = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.";

    private static final String SENDER = "1.3.6.1.4.1.2011.5.25.333.1.1.4.1.";

    private static final String REFLECTOR = "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.";

    /**
     * Shared by every test; each call passes its own task and handler.
     */
    private static final SnmpDistributor DISTRIBUTOR = new SnmpDistributor();

    /**
     * Static because BeforeAll and AfterAll run once for the whole class.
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

    /**
     * The first create gives two SUCCESS results and sets two CLIENT entries for session 11.
     * Creating it again gives SUCCESS then VARIABLE_BINDING_ERROR with error code 9999. Start sets
     * the SENDER entry, and delete clears all three.
     */
    @Test
    void deploysTwampTest() {
        NetworkElement ne = router.ne("OptiX PTN 7900E-24", "V100R009C00", "private");
        TwampTest test = twampTest(11);

        assertResults(run(ne, test, "createTwampTest"), EnumSnmpExecCode.SUCCESS, EnumSnmpExecCode.SUCCESS);
        assertEquals(new Integer32(1), agent.get(CLIENT + "99.11"));
        assertEquals(new Integer32(1), agent.get(CLIENT + "101.11"));
        List<?> again = assertResults(run(ne, test, "createTwampTest"), EnumSnmpExecCode.SUCCESS,
            EnumSnmpExecCode.VARIABLE_BINDING_ERROR);
        assertEquals(9999, ((SnmpOperResult) again.get(1)).getErrCode());

        assertResults(run(ne, test, "startTwampTest"), EnumSnmpExecCode.SUCCESS, EnumSnmpExecCode.SUCCESS);
        assertEquals(new Integer32(1), agent.get(SENDER + "99.11"));

        assertResults(run(ne, test, "deleteTwampTest"), EnumSnmpExecCode.SUCCESS, EnumSnmpExecCode.SUCCESS);
        assertNull(agent.get(SENDER + "99.11"));
        assertNull(agent.get(CLIENT + "99.11"));
        assertNull(agent.get(CLIENT + "101.11"));
    }

    /**
     * The V100R008C10 element writes the multi-flow column 101 but not the padding column 100. The
     * V100R007C10SPC100 element of the same model writes the reverse.
     */
    @Test
    void looksUpDeviceVersionThenBaseThenCommon() {
        NetworkElement v8 = router.ne("OptiX PTN 7900-32", "V100R008C10", "private");
        run(v8, twampTest(21), "createTwampTest");
        // own adaptation: multi-flow; its base's padding type is not inherited
        assertNotNull(agent.get(CLIENT + "101.21"));
        assertNull(agent.get(CLIENT + "100.21"));
        run(router.ne("OptiX PTN 7900-32", "V100R007C10SPC100", "private"), twampTest(22), "createTwampTest");
        assertNotNull(agent.get(CLIENT + "100.22"));
        assertNull(agent.get(CLIENT + "101.22"));

        // no reflector register of its own: the base's ifIndex and anti-loop columns
        assertResults(run(v8, reflector(31), "createTwampReflector"), EnumSnmpExecCode.SUCCESS,
            EnumSnmpExecCode.SUCCESS);
        // The 7 and the 1 are the ifIndex and antiLoop that reflector() sets.
        assertEquals(new Integer32(7), agent.get(REFLECTOR + "11.31"));
        assertEquals(new Integer32(1), agent.get(REFLECTOR + "13.31"));
        // an existing reflector row is left as it is
        assertResults(run(v8, reflector(31), "createTwampReflector"), EnumSnmpExecCode.SUCCESS);

        // This model's register writes reflector column 99 for responder 32 and leaves column 11
        // unset.
        run(router.ne("OptiX PTN 1900", "V100R001C00", "private"), reflector(32), "createTwampReflector");
        assertEquals(new Integer32(1), agent.get(REFLECTOR + "99.32"));
        assertNull(agent.get(REFLECTOR + "11.32"));
    }

    /**
     * An unknown operation name gives no data and an error whose special code is
     * NO_SUCH_OPERATION. A create sent with write community public comes back as
     * VARIABLE_BINDING_ERROR with code 6 and leaves no CLIENT entry.
     */
    @Test
    void reportsUnknownOperationAndSnmpError() {
        Captured unknown = run(router.ne("OptiX PTN 7900E-24", "V100R009C00", "private"), twampTest(41), "noSuchOperation");
        assertNull(unknown.data);
        assertEquals(EnumSnmpExecCode.NO_SUCH_OPERATION.name(), unknown.error.getSpecialErrCode());

        Captured refused = run(router.ne("OptiX PTN 7900E-24", "V100R009C00", "public"), twampTest(42), "createTwampTest");
        assertEquals(6, ((SnmpOperResult) assertResults(refused, EnumSnmpExecCode.VARIABLE_BINDING_ERROR).get(0))
            .getErrCode());
        assertNull(agent.get(CLIENT + "99.42"));
    }

    /**
     * Fails unless no error came, the list holds exactly one result per expected code, and the
     * codes match in order. It returns the list so callers can also check error codes.
     */
    private static List<?> assertResults(Captured captured, EnumSnmpExecCode... codes) {
        assertNull(captured.error);
        assertEquals(codes.length, captured.data.size());
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], ((SnmpOperResult) captured.data.get(i)).getSuccess());
        }
        return captured.data;
    }

    /**
     * The task gets the element's own SNMP parameters and a fresh Captured. The fields are read as
     * soon as distribute returns, so the handler must have been called by then.
     */
    private static Captured run(NetworkElement ne, Object obj, String operName) {
        Captured captured = new Captured();
        DISTRIBUTOR.distribute(new SnmpTask(ne, ne.getSnmpProtocolPara(), obj, operName, captured));
        return captured;
    }


    private static TwampTest twampTest(int sessionId) {
        TwampTestExt ext = new TwampTestExt();
        ext.setSessionId(sessionId);
        ext.setSrcUdpPort(2000);
        ext.setReflectorPort(862);
        ext.setDsField(0);
        ext.setDataSize(128);
        ext.setDuration(-1);
        ext.setPacketCount(100);
        ext.setTwampPeriod(10);
        ext.setTimeout(5);
        ext.setMultiFlow(true);
        ext.setPaddingType(1);
        TwampTest test = new TwampTest();
        test.setTestExt(ext);
        test.setLocalIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        test.setRemoteIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        test.setSourceAddress("10.0.0.1");
        test.setTargetAddress("10.0.0.2");
        test.setSenderType(EnumSenderType.ONDEMAND);
        test.setIfIndex(7);
        return test;
    }

    private static TwampTestReflector reflector(int responderId) {
        TwampTestReflector reflector = new TwampTestReflector();
        reflector.setResponderId(responderId);
        reflector.setLocalIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        reflector.setLocalIp("10.0.0.2");
        reflector.setLocalPort(862);
        reflector.setRemoteIpType(EnumNqaIpAddrType.NQA_ADDR_IPV4);
        reflector.setRemoteIp("10.0.0.1");
        reflector.setRemotePort(2000);
        reflector.setIfIndex(7);
        reflector.setAntiLoop(1);
        return reflector;
    }

    /**
     * Keeps what the distributor hands over.
     */
    private static final class Captured implements ResponseHandler {
        /**
         * Stays null when only handleError was called, as the unknown-operation check expects.
         */
        private List<?> data;

        private SqmException error;

        @Override
        public void handleResponse(List<?> results) {
            data = results;
        }

        @Override
        public void handleError(SqmException e) {
            error = e;
        }
    }
}
