/*
 * Registers the SNMP actions and the one operation used to deploy an NQA test on a device. doInit
 * first defines write actions (create, two writes of the schedule start type, stop, delete), then
 * read actions that return a status column as a string, and finally the "nqa.deployTest"
 * operation, which chains those actions by name according to each action's result. The deploy flow
 * starts with nqa.isTestExist: a "fail" result creates the test, while an existing test is checked
 * with nqa.isTestStart and, depending on the value read, is stopped and/or deleted before it is
 * created again. Every action runs under the operation's two index values, one taken from the
 * property "id" and one fixed string.
 */
package mediation.snmp.common;

import com.huawei.sqm.collector.adaption.AbstractMediationRegister;
import com.huawei.sqm.collector.adaption.ActionInfo;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionParams;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;
import com.syberel.srv.network.entity.TestPropAdminCtrlStatus;
import com.syberel.srv.network.entity.TestPropScheduleOperStatus;

import mediation.snmp.binder.NqaTestTypeBinder;
import mediation.snmp.common.binder.Int2StringBinder;

/**
 * Final register whose only entry point is doInit; every definition is added to the base register
 * through add.
 */
public final class CommonNqaRegister extends AbstractMediationRegister {
    /**
     * Admin control status column; deleteTest writes DESTROY here, and createTest and the read
     * actions use the same OID literal.
     */
    private static final String OID_NQA_ADMIN_CTRL_STATUS = "1.3.6.1.4.1.2011.5.25.111.2.1.1.10";

    private static final String NQA_ADMIN_CTRL_STATUS = "nqaAdminCtrlStatus";

    private static final String NQA_SCHEDULE_OPER_STATUS = "nqaScheduleOperStatus";

    /**
     * Fixed value that deleteTest writes to the admin control status column.
     */
    private static final int DESTROY = 6;

    /**
     * Fixed value that stopTest writes to the schedule operation status column.
     */
    private static final int SCHEDULE_STOP = 2;

    /**
     * Fixed value written to the status column as the last varbind of createTest.
     */
    private static final int CREATE_AND_GO = 4;

    /**
     * Write actions are registered first, read actions next and the operation last; the operation
     * refers to every action only by its name string.
     */
    @Override
    protected void doInit() {
        createTest();
        checkTestIsStart();
        startTest();
        stopTest();
        deleteTest();

        defActIsTestExist();
        defActIsTestStart();
        defActIsTestStop();
        defActIsTestDelete();
        defOperDeployTest();
    }

    /**
     * A single fixed write of DESTROY; the action declares no next step, so what follows comes
     * from the calling operation (in nqa.deployTest, "success" leads on to nqa.createTest).
     */
    private void deleteTest() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.deleteTest");
        add(act);

        SnmpActionParams snmpActionParams = new SnmpActionParams();
        snmpActionParams.setOid(OID_NQA_ADMIN_CTRL_STATUS);
        snmpActionParams.setSyntax(SnmpSyntax.INT);
        snmpActionParams.setVbName(NQA_ADMIN_CTRL_STATUS);
        act.addVb(snmpActionParams, true, DataBindingType.FIXED, DESTROY);

    }

    /**
     * Writes SCHEDULE_STOP to the schedule operation status column; in nqa.deployTest, success
     * leads to nqa.deleteTest, so an existing test goes stop, delete, create.
     */
    private void stopTest() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.stopTest");
        add(act);

        SnmpActionParams snmpActionParams = new SnmpActionParams();
        snmpActionParams.setOid("1.3.6.1.4.1.2011.5.25.111.2.3.1.9");
        snmpActionParams.setSyntax(SnmpSyntax.INT);
        snmpActionParams.setVbName(NQA_SCHEDULE_OPER_STATUS);
        act.addVb(snmpActionParams, true, DataBindingType.FIXED, SCHEDULE_STOP);
    }

    /**
     * Writes the fixed value 1 to nqaScheduleStartType and declares a null next action for
     * "success", ending the chain there.
     */
    private void startTest() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.startTest");
        add(act);

        act.addNextAction("success", null);

        SnmpActionParams snmpActionParams = new SnmpActionParams();
        snmpActionParams.setOid("1.3.6.1.4.1.2011.5.25.111.2.3.1.1");
        snmpActionParams.setSyntax(SnmpSyntax.INT);
        snmpActionParams.setVbName("nqaScheduleStartType");
        act.addVb(snmpActionParams, true, DataBindingType.FIXED, 1);
    }

    /**
     * Registered as "nqa.haveStartedTest"; it writes the same column as startTest but with the
     * fixed value 2.
     */
    private void checkTestIsStart() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.haveStartedTest");
        add(act);

        act.addNextAction("success", null);

        SnmpActionParams snmpActionParams = new SnmpActionParams();
        snmpActionParams.setOid("1.3.6.1.4.1.2011.5.25.111.2.3.1.1");
        snmpActionParams.setSyntax(SnmpSyntax.INT);
        snmpActionParams.setVbName("nqaScheduleStartType");
        act.addVb(snmpActionParams, true, DataBindingType.FIXED, 2);
    }

    /**
     * Sends type, frequency, timeout and status as four varbinds of one action, the first three
     * bound to properties of the test and the last fixed to CREATE_AND_GO.
     */
    private void createTest() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.createTest");
        add(act);

        SnmpActionParams snmpActionParams = new SnmpActionParams();
        snmpActionParams.setOid("1.3.6.1.4.1.2011.5.25.111.2.1.1.4");
        snmpActionParams.setSyntax(SnmpSyntax.INT);
        snmpActionParams.setVbName("nqaAdminCtrlType");
        // The testType property is not sent as is but converted by NqaTestTypeBinder before the
        // write.
        act.addVb(snmpActionParams, true,  DataBindingType.PROP, "testType", NqaTestTypeBinder.inst());

        SnmpActionParams snmpActionParamsFrequency = new SnmpActionParams();
        snmpActionParamsFrequency.setOid("1.3.6.1.4.1.2011.5.25.111.2.1.1.5");
        snmpActionParamsFrequency.setSyntax(SnmpSyntax.INT);
        snmpActionParamsFrequency.setVbName("nqaAdminCtrlFrequency");
        act.addVb(snmpActionParamsFrequency, true, DataBindingType.PROP, "testExt.frequency");

        act.addVb("nqaAdminCtrlTimeOut", "1.3.6.1.4.1.2011.5.25.111.2.1.1.6", SnmpSyntax.INT, DataBindingType.PROP, "testExt.timeout");

        // The status varbind is written in the same action as type, frequency and timeout, with
        // the fixed value CREATE_AND_GO.
        act.addVb("nqaAdminCtrlStatus", "1.3.6.1.4.1.2011.5.25.111.2.1.1.10", SnmpSyntax.INT, DataBindingType.FIXED, CREATE_AND_GO);
    }

    /**
     * Read action that fills TestPropAdminCtrlStatus: the status column is read as a transient
     * varbind and exposed as a string through Int2StringBinder; nqa.deployTest branches on its
     * "fail" and "nonull" results.
     */
    private void defActIsTestExist() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.isTestExist");
        add(act);

        act.setType(ActionInfo.ActionType.READ);
        act.setEntity(TestPropAdminCtrlStatus.class);
        act.addVb("nqaAdminCtrlStatus", "1.3.6.1.4.1.2011.5.25.111.2.1.1.10", SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
        act.addDerivedProp("nqaAdminCtrlStatus", Int2StringBinder.inst());
    }

    /**
     * Reads the schedule operation status as a string; in nqa.deployTest "2" or "5" leads to
     * deleteTest and "4" to stopTest, and any other value has no entry.
     */
    private void defActIsTestStart() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.isTestStart");
        add(act);

        act.setType(ActionInfo.ActionType.READ);
        act.setEntity(TestPropScheduleOperStatus.class);
        act.addVb("nqaScheduleOperStatus", "1.3.6.1.4.1.2011.5.25.111.2.3.1.9", SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
        act.addDerivedProp("nqaScheduleOperStatus", Int2StringBinder.inst());
    }

    /**
     * Same read as nqa.isTestStart, but the type and an SRC target are set through the
     * constructor; NqaIcmpTraceRegister uses it to start its stop operation.
     */
    private void defActIsTestStop() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.haveStopedTest", ActionInfo.ActionType.READ,
                ActionInfo.ActionTarget.SRC);
        add(act);

        act.setEntity(TestPropScheduleOperStatus.class);
        act.addVb("nqaScheduleOperStatus", "1.3.6.1.4.1.2011.5.25.111.2.3.1.9", SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
        act.addDerivedProp("nqaScheduleOperStatus", Int2StringBinder.inst());
    }

    /**
     * Same read as nqa.isTestExist with READ type and SRC target; NqaIcmpTraceRegister starts its
     * delete operation with it.
     */
    private void defActIsTestDelete() {
        SnmpActionInfo act = new SnmpActionInfo("nqa.haveDeletedTest", ActionInfo.ActionType.READ,
                ActionInfo.ActionTarget.SRC);
        add(act);

        act.setEntity(TestPropAdminCtrlStatus.class);
        act.addVb("nqaAdminCtrlStatus", "1.3.6.1.4.1.2011.5.25.111.2.1.1.10", SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
        act.addDerivedProp("nqaAdminCtrlStatus", Int2StringBinder.inst());
    }

    /**
     * Example traces: with no test, isTestExist fails, then createTest runs and success ends the
     * flow. With status "4", the flow is stopTest, deleteTest, createTest, end. With "2", it is
     * deleteTest, createTest, end.
     */
    private void defOperDeployTest() {
        SnmpOperInfo operDeployTest = new SnmpOperInfo("nqa.deployTest");
        add(operDeployTest);

        operDeployTest.setFirstAction("nqa.isTestExist");
        operDeployTest.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.2", SnmpSyntax.ADMIN_STR, DataBindingType.PROP, "id");
        operDeployTest.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.1", SnmpSyntax.ADMIN_STR, DataBindingType.FIXED, "utrafficTraceTest");

        operDeployTest.putActProcessDef("nqa.isTestExist", "fail", "nqa.createTest");
        operDeployTest.putActProcessDef("nqa.isTestExist", "nonull", "nqa.isTestStart");

        // A null next action ends the operation after a successful create.
        operDeployTest.putActProcessDef("nqa.createTest", "success", null);

        operDeployTest.putActProcessDef("nqa.isTestStart", "2", "nqa.deleteTest");
        operDeployTest.putActProcessDef("nqa.isTestStart", "5", "nqa.deleteTest");
        operDeployTest.putActProcessDef("nqa.isTestStart", "4", "nqa.stopTest");

        operDeployTest.putActProcessDef("nqa.deleteTest", "success", "nqa.createTest");
        operDeployTest.putActProcessDef("nqa.stopTest", "success", "nqa.deleteTest");
        operDeployTest.putActProcessDef("nqa.startTest", "success", null);
    }
}
