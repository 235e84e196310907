/*
 * Registers an SNMP collection operation that bulk-reads trace test results from the source device
 * into two entities: a summary TraceTestResult and per-row TraceTestResultDetail records. doInit
 * builds the operation, lists its two actions in run order, sets the table index, and then defines
 * each action. Both actions read columns under the same table prefix ending in .4.1.1. Most
 * columns are read as transient values and turned into entity properties by derived-property
 * binders registered under the same names, so each varbind name and its binder name must stay
 * identical.
 */
package mediation.snmp.common;

import com.huawei.sqm.collector.adaption.AbstractMediationRegister;
import com.huawei.sqm.collector.adaption.ActionInfo;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionParams;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;
import com.huawei.sqm.network.result.TraceTestResult;
import com.huawei.sqm.network.result.TraceTestResultDetail;

import mediation.snmp.binder.DefaultPkgLossDataBinder;
import mediation.snmp.binder.DefaultTestCompletionsBinder;
import mediation.snmp.binder.Int2AddrTypeDataBinder;
import mediation.snmp.binder.Integer2Booleanbinder;
import mediation.snmp.binder.Long2IntBinder;
import mediation.snmp.binder.ResultTimestampDataBinder;
import mediation.snmp.binder.String2IPAddressbinder;
import mediation.snmp.binder.TestIdIndexBinder;

public class NqaIcmpTraceRegisterResult extends AbstractMediationRegister {
    /**
     * Shared by both actions as the varbind name and the derived-property key; the literal
     * "completions" on the summary action must keep matching it.
     */
    private static final String COMPLETIONS = "completions";

    /**
     * Names the transient loss-ratio varbind in both actions and the key DefaultPkgLossDataBinder
     * is registered under.
     */
    private static final String PACKETLOSSRATIO = "packetLossRatio";

    @Override
    protected void doInit() {
        // The operation carries the same name as the summary action it lists first.
        SnmpOperInfo oper = new SnmpOperInfo("collect.tracetest.result");
        this.add(oper);

        // collect tracetest数据采集
        oper.addAction("collect.tracetest.result");
        oper.addAction("collect.tracetest.result.detail");

        // id和testPrefix为索引
        oper.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.2", SnmpSyntax.ADMIN_STR, DataBindingType.PROP, "id",
            TestIdIndexBinder.inst());
        // Both index columns are bound to entity properties; id goes through TestIdIndexBinder,
        // while testPrefix is stored as read.
        oper.addIndex("1.3.6.1.4.1.2011.5.25.111.2.1.1.1", SnmpSyntax.ADMIN_STR, DataBindingType.PROP, "testPrefix");

        // Action definitions are built after the operation references them by name, so both names
        // must match the addAction strings above.
        processTraceTestResult();
        processTraceTestResultDetail();
    }

    /**
     * 采集trace测试结果详情
     */
    private void processTraceTestResultDetail() {
        SnmpActionInfo act = new SnmpActionInfo("collect.tracetest.result.detail", ActionInfo.ActionType.READ_BULK,
            ActionInfo.ActionTarget.SRC);
        act.setEntity(TraceTestResultDetail.class);
        this.add(act);

        // The completions column is set up through an SnmpActionParams object rather than the
        // name/OID overload, and it is added with the extra true flag.
        SnmpActionParams snmpActionParams = new SnmpActionParams();
        snmpActionParams.setOid("1.3.6.1.4.1.2011.5.25.111.4.1.1.3");
        snmpActionParams.setSyntax(SnmpSyntax.INT);
        snmpActionParams.setVbName(COMPLETIONS);
        act.addVb(snmpActionParams, true, DataBindingType.TRANSIENT, null);
        // These counters and gauges are held as transient values. They reach TraceTestResultDetail
        // only through the derived binders below.
        act.addVb("rttAvg", "1.3.6.1.4.1.2011.5.25.111.4.1.1.26", SnmpSyntax.GAUGE, DataBindingType.TRANSIENT, null);
        act.addVb(PACKETLOSSRATIO, "1.3.6.1.4.1.2011.5.25.111.4.1.1.27", SnmpSyntax.GAUGE, DataBindingType.TRANSIENT,
            null);
        act.addVb("probeResponses", "1.3.6.1.4.1.2011.5.25.111.4.1.1.21", SnmpSyntax.COUNTER, DataBindingType.TRANSIENT,
            null);
        act.addVb("sentProbes", "1.3.6.1.4.1.2011.5.25.111.4.1.1.22", SnmpSyntax.COUNTER, DataBindingType.TRANSIENT,
            null);
        act.addVb("completionTimeMax", "1.3.6.1.4.1.2011.5.25.111.4.1.1.12", SnmpSyntax.COUNTER,
            DataBindingType.TRANSIENT, null);
        act.addVb("completionTimeMin", "1.3.6.1.4.1.2011.5.25.111.4.1.1.11", SnmpSyntax.COUNTER,
            DataBindingType.TRANSIENT, null);
        // lastGoodProbe is the one detail column copied straight into an entity property with no
        // binder.
        act.addVb("lastGoodProbe", "1.3.6.1.4.1.2011.5.25.111.4.1.1.23", SnmpSyntax.DISP_STR, DataBindingType.PROP,
            "lastGoodProbe");
        act.addVb("address", "1.3.6.1.4.1.2011.5.25.111.4.1.1.20", SnmpSyntax.DISP_STR, DataBindingType.TRANSIENT,
            null);
        act.addVb("addressType", "1.3.6.1.4.1.2011.5.25.111.4.1.1.19", SnmpSyntax.INT, DataBindingType.TRANSIENT, null);

        act.addDerivedProp(PACKETLOSSRATIO, DefaultPkgLossDataBinder.inst());
        // testTime has no matching varbind, so ResultTimestampDataBinder supplies it without a
        // column value of that name.
        act.addDerivedProp("testTime", ResultTimestampDataBinder.inst());
        act.addDerivedProp(COMPLETIONS, DefaultTestCompletionsBinder.inst());
        act.addDerivedProp("address", String2IPAddressbinder.inst());
        act.addDerivedProp("addressType", Int2AddrTypeDataBinder.inst());
        act.addDerivedProp("completionTimeMax", Long2IntBinder.inst());
        act.addDerivedProp("completionTimeMin", Long2IntBinder.inst());
        act.addDerivedProp("sentProbes", Long2IntBinder.inst());
        act.addDerivedProp("probeResponses", Long2IntBinder.inst());
        act.addDerivedProp("rttAvg", Long2IntBinder.inst());
    }

    /**
     * 采集trace测试结果
     */
    private void processTraceTestResult() {
        SnmpActionInfo act = new SnmpActionInfo("collect.tracetest.result", ActionInfo.ActionType.READ_BULK,
            ActionInfo.ActionTarget.SRC);
        act.setEntity(TraceTestResult.class);
        this.add(act);
        // Reads the same completions column (.3) as the detail action.
        act.addVb("completions", "1.3.6.1.4.1.2011.5.25.111.4.1.1.3", SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
        act.addVb("testAttempts", "1.3.6.1.4.1.2011.5.25.111.4.1.1.4", SnmpSyntax.COUNTER, DataBindingType.TRANSIENT,
            null);
        act.addVb("curHopCount", "1.3.6.1.4.1.2011.5.25.111.4.1.1.5", SnmpSyntax.GAUGE, DataBindingType.TRANSIENT,
            null);
        act.addVb("curProbeCount", "1.3.6.1.4.1.2011.5.25.111.4.1.1.6", SnmpSyntax.GAUGE, DataBindingType.TRANSIENT,
            null);
        act.addVb("busies", "1.3.6.1.4.1.2011.5.25.111.4.1.1.15", SnmpSyntax.COUNTER, DataBindingType.TRANSIENT, null);
        act.addVb("drops", "1.3.6.1.4.1.2011.5.25.111.4.1.1.18", SnmpSyntax.COUNTER, DataBindingType.TRANSIENT, null);
        // Column .27 is read twice: here straight into lostPacketRatio, and again below as the
        // transient packetLossRatio for DefaultPkgLossDataBinder.
        act.addVb("nqaResultsLostPacketRatio", "1.3.6.1.4.1.2011.5.25.111.4.1.1.27", SnmpSyntax.GAUGE,
            DataBindingType.PROP, "lostPacketRatio");
        act.addVb("sequenceErrors", "1.3.6.1.4.1.2011.5.25.111.4.1.1.17", SnmpSyntax.COUNTER, DataBindingType.TRANSIENT,
            null);
        act.addVb("timeouts", "1.3.6.1.4.1.2011.5.25.111.4.1.1.14", SnmpSyntax.COUNTER, DataBindingType.TRANSIENT,
            null);
        act.addVb("nqaResultsLastGoodPath", "1.3.6.1.4.1.2011.5.25.111.4.1.1.24", SnmpSyntax.DISP_STR,
            DataBindingType.PROP, "lastGoodPath");
        act.addVb("isFinished", "1.3.6.1.4.1.2011.5.25.111.4.1.1.25", SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
        act.addVb(PACKETLOSSRATIO, "1.3.6.1.4.1.2011.5.25.111.4.1.1.27", SnmpSyntax.GAUGE, DataBindingType.TRANSIENT,
            null);

        // Each derived property is keyed by a transient varbind name above; a name with no
        // matching addVb would leave its binder without that column.
        act.addDerivedProp(PACKETLOSSRATIO, DefaultPkgLossDataBinder.inst());
        act.addDerivedProp(COMPLETIONS, DefaultTestCompletionsBinder.inst());
        act.addDerivedProp("testAttempts", Long2IntBinder.inst());
        act.addDerivedProp("curHopCount", Long2IntBinder.inst());
        act.addDerivedProp("curProbeCount", Long2IntBinder.inst());
        act.addDerivedProp("busies", Long2IntBinder.inst());
        act.addDerivedProp("drops", Long2IntBinder.inst());
        act.addDerivedProp("sequenceErrors", Long2IntBinder.inst());
        act.addDerivedProp("timeouts", Long2IntBinder.inst());
        // isFinished is read as an INT and is the only summary value passed through
        // Integer2Booleanbinder.
        act.addDerivedProp("isFinished", Integer2Booleanbinder.inst());
    }
}
