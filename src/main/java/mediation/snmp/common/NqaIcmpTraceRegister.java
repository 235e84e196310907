/*
 * Registers four trace-test operations (create, start, stop and delete) built on the shared nqa.*
 * actions. The create operation is a renamed clone of "nqa.deployTest", extended with a
 * setTraceTestPara action that writes the trace target, source, TTL and payload settings. The
 * start operation runs nqa.startTest directly, while stop and delete first read the status and
 * branch on the value. All four operations carry the same two index values: the property "id" and
 * the fixed string "utrafficTraceTest".
 */
package mediation.snmp.common;

import com.huawei.sqm.collector.adaption.AbstractMediationRegister;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionParams;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import java.util.ArrayList;
import java.util.List;

import mediation.snmp.binder.DefaultIPAddressBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NqaIcmpTraceRegister extends AbstractMediationRegister {
    /**
     * Fixed value written to nqaAdminParaTargetPort for every trace test that is created.
     */
    private static final int TRACE_TARGET_PORT = 33434;

    private static final Logger LOGGER = LoggerFactory.getLogger(NqaIcmpTraceRegister.class);

    /**
     * Create is defined first; it needs "nqa.deployTest" to be registered already, because it
     * clones that operation.
     */
    @Override
    protected void doInit() {
        defOperCreateIcmpTraceTest();
        defOperStartIcmpTraceTest();
        defOperStopIcmpTraceTest();
        defOperDeleteIcmpTraceTest();
    }

    /**
     * nqa.haveDeletedTest reads the admin status: "fail" ends with nothing to do, while "nonull"
     * runs nqa.deleteTest and then ends on success.
     */
    private void defOperDeleteIcmpTraceTest() {
        SnmpOperInfo oper = new SnmpOperInfo("deleteTraceTest");
        add(oper);

        oper.setFirstAction("nqa.haveDeletedTest");
        oper.putActProcessDef("nqa.haveDeletedTest", "fail", null);
        oper.putActProcessDef("nqa.haveDeletedTest", "nonull", "nqa.deleteTest");
        oper.putActProcessDef("nqa.deleteTest", "success", null);

        oper.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.2", SnmpSyntax.ADMIN_STR, DataBindingType.PROP, "id");
        oper.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.1", SnmpSyntax.ADMIN_STR, DataBindingType.FIXED,
                "utrafficTraceTest");
    }

    /**
     * Branches on the schedule status read by nqa.haveStopedTest: "5" ends at once, "4" runs
     * nqa.stopTest and then ends; any other value has no entry.
     */
    private void defOperStopIcmpTraceTest() {
        SnmpOperInfo oper = new SnmpOperInfo("stopTraceTest");
        add(oper);

        oper.setFirstAction("nqa.haveStopedTest");
        oper.putActProcessDef("nqa.haveStopedTest", "5", null);
        oper.putActProcessDef("nqa.haveStopedTest", "4", "nqa.stopTest");
        oper.putActProcessDef("nqa.stopTest", "success", null);

        oper.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.2", SnmpSyntax.ADMIN_STR, DataBindingType.PROP, "id");
        oper.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.1", SnmpSyntax.ADMIN_STR, DataBindingType.FIXED,
                "utrafficTraceTest");
    }

    /**
     * The only operation here without branching; it runs the single nqa.startTest action.
     */
    private void defOperStartIcmpTraceTest() {
        SnmpOperInfo oper = new SnmpOperInfo("startTraceTest");
        add(oper);

        oper.addAction("nqa.startTest");
        oper.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.2", SnmpSyntax.ADMIN_STR, DataBindingType.PROP, "id");
        oper.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.1", SnmpSyntax.ADMIN_STR, DataBindingType.FIXED,
                "utrafficTraceTest");
    }

    /**
     * If cloning fails, the error is logged and createTraceTest is never registered, but the other
     * three operations are still defined by doInit.
     */
    private void defOperCreateIcmpTraceTest() {
        SnmpOperInfo oper = null;
        try {
            oper = (SnmpOperInfo) getOper("nqa.deployTest").clone();
        } catch (CloneNotSupportedException e) {
            LOGGER.error("clone error", e);
            return;
        }

        // The clone is renamed before add, so it is registered as createTraceTest alongside
        // nqa.deployTest.
        oper.setName("createTraceTest");
        add(oper);

        List<String> para = new ArrayList<String>();
        para.add("setTraceTestPara");
        // Attaches setTraceTestPara to the cloned flow through the base-class helper; the action
        // itself is defined just below and is looked up by name.
        putActProcessDefSetPara(oper, para);

        SnmpActionInfo act = new SnmpActionInfo("setTraceTestPara");
        add(act);

        act.addVb("nqaAdminParaTargetAddressType", "1.3.6.1.4.1.2011.5.25.111.2.2.1.1", SnmpSyntax.INT,
                DataBindingType.PROP, "remoteIpType");
        act.addVb("nqaAdminParaTargetAddress", "1.3.6.1.4.1.2011.5.25.111.2.2.1.2", SnmpSyntax.DISP_STR,
                DataBindingType.PROP, "destUrl");
        act.addVb("nqaAdminParaTargetPort", "1.3.6.1.4.1.2011.5.25.111.2.2.1.3", SnmpSyntax.GAUGE, DataBindingType.FIXED, TRACE_TARGET_PORT);

        act.addVb("nqaAdminParaSourceAddressType", "1.3.6.1.4.1.2011.5.25.111.2.2.1.4", SnmpSyntax.INT,
                DataBindingType.PROP, "localIpType");

        SnmpActionParams snmpActionParams = new SnmpActionParams();
        snmpActionParams.setOid("1.3.6.1.4.1.2011.5.25.111.2.2.1.5");
        snmpActionParams.setSyntax(SnmpSyntax.DISP_STR);
        snmpActionParams.setVbName("nqaAdminParaSourceAddress");
        // The sourceAddress property goes through DefaultIPAddressBinder rather than being written
        // directly.
        act.addVb(snmpActionParams, DataBindingType.PROP, "sourceAddress", DefaultIPAddressBinder.inst());


        act.addVb("nqaAdminParaMaxTtl", "1.3.6.1.4.1.2011.5.25.111.2.2.1.7", SnmpSyntax.GAUGE, DataBindingType.PROP,
                "testExt.maxTtl");
        // Initial TTL is fixed at 1, while the maximum TTL comes from testExt.maxTtl.
        act.addVb("nqaAdminParaInitialTtl", "1.3.6.1.4.1.2011.5.25.111.2.2.1.8", SnmpSyntax.GAUGE,
                DataBindingType.FIXED, 1);
        act.addVb("nqaAdminParaDataSize", "1.3.6.1.4.1.2011.5.25.111.2.2.1.12", SnmpSyntax.GAUGE,
                DataBindingType.PROP, "testExt.dataSize");
        act.addVb("nqaAdminParaDataFill", "1.3.6.1.4.1.2011.5.25.111.2.2.1.13", SnmpSyntax.DISP_STR,
                DataBindingType.PROP, "testExt.dataFill");
        act.addVb("nqaAdminParaVrfName", "1.3.6.1.4.1.2011.5.25.111.2.2.1.34", SnmpSyntax.DISP_STR,
                DataBindingType.PROP, "vrfName");

        act.addVb("nqaAdminParaMaxFailures", "1.3.6.1.4.1.2011.5.25.111.2.2.1.10", SnmpSyntax.GAUGE,
                DataBindingType.PROP, "testExt.maxFailures");

        act.addVb("nqaAdminParaDontFragment", "1.3.6.1.4.1.2011.5.25.111.2.2.1.11", SnmpSyntax.INT,
                DataBindingType.PROP, "sendPktBeFragmented");
        // Hop entry creation is always requested with the fixed value 1.
        act.addVb("nqaAdminParaCreateHopsEntries", "1.3.6.1.4.1.2011.5.25.111.2.2.1.47", SnmpSyntax.INT,
                DataBindingType.FIXED, 1);
    }

    /**
     * Applies a caller-supplied list of set-parameter actions to the registered createTraceTest
     * operation, using the same helper as doInit.
     */
    @Override
    protected void createTestSetPara(List<String> setParaActNameList) {
        SnmpOperInfo oper = (SnmpOperInfo) getOper("createTraceTest");
        putActProcessDefSetPara(oper, setParaActNameList);
    }
}
