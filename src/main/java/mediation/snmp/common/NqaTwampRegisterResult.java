/*
 * Declares SNMP read actions and groups them into three collection operations for TWAMP test
 * results: loss and delay/jitter counters, the loss and delay sequence numbers of a session, and
 * the sender status code. doInit first defines every action through initActions, then adds
 * operations that refer to those actions only by name. Each action maps device table columns onto
 * an entity class. Each value is declared as a transient varbind and then registered as a
 * same-named derived property handled by DefaultBinder.
 */
package mediation.snmp.common;

import com.huawei.sqm.collector.adaption.AbstractMediationRegister;
import com.huawei.sqm.collector.adaption.ActionInfo;
import com.huawei.sqm.collector.adaption.OperInfo;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;
import com.huawei.sqm.network.result.TwampTestResult;
import com.syberel.srv.necollector.adaption.entity.TwampResultIndex;
import com.syberel.srv.necollector.adaption.entity.TwampStatus;

import mediation.snmp.common.binder.DefaultBinder;

/**
 * NqaTwampRegisterResult
 * 用于获取Twamp的测量结果
 */
public final class NqaTwampRegisterResult extends AbstractMediationRegister {
  /**
   * Column OIDs used by the actions below; each action pairs a column with the index values it
   * declares to address a table row.
   */
  private static final String OID_TWAMP_AVG_DELAY = "1.3.6.1.4.1.2011.5.25.333.1.1.6.1.2";

  private static final String OID_TWAMP_TOTAL_SENT_COUNT = "1.3.6.1.4.1.2011.5.25.333.1.1.7.1.3";

  private static final String OID_TWAMP_TOTAL_LOSS_COUNT = "1.3.6.1.4.1.2011.5.25.333.1.1.7.1.2";

  private static final String OID_TWAMP_AVG_JITTER = "1.3.6.1.4.1.2011.5.25.333.1.1.6.1.5";

  private static final String OID_TWAMP_MAX_DELAY = "1.3.6.1.4.1.2011.5.25.333.1.1.6.1.3";

  private static final String OID_TWAMP_LOSS_SEQ_NUM = "1.3.6.1.4.1.2011.5.25.333.1.1.8.1.1";

  private static final String OID_TWAMP_DELAY_SEQ_NUM = "1.3.6.1.4.1.2011.5.25.333.1.1.9.1.1";

  // 测试会话发送端的状态码
  private static final String OID_TWAMP_SENDER_STATUS = "1.3.6.1.4.1.2011.5.25.333.1.1.5.1.1";

  @Override
  protected void doInit() {
    // Actions are registered before the operations that name them, so every name passed to
    // addAction already has a definition.
    initActions();

    // 获取client端的结果
    add(getCollectTwampResultOper());

    // 获取丢包序列号或延时包序列号
    add(getCollectTwampResultIndexOper());

    // 获取测试会话的状态码
    add(getCollectTwampStatsOper());
  }

  private OperInfo getCollectTwampStatsOper() {
    SnmpOperInfo oper = new SnmpOperInfo("collect.twamp.status");
    oper.addAction("twamp.status");
    return oper;
  }

  private OperInfo getCollectTwampResultIndexOper() {
    SnmpOperInfo oper = new SnmpOperInfo("collect.twamp.result.index");
    oper.addAction("twamp.result.seq");
    return oper;
  }

  private OperInfo getCollectTwampResultOper() {
    // One operation runs both actions. Each action fills its own fields of TwampTestResult: counts
    // for the loss action, timings for the delay/jitter action.
    SnmpOperInfo oper = new SnmpOperInfo("getTwampTestResultRealTime");
    oper.addAction("twamp.packet.loss.collect");
    oper.addAction("twamp.delay.jitter.collect");
    return oper;
  }

  private void initActions() {
    defCollectTwampResult();
    defCollectTwampResultIndex();
    defCollectTwampStatus();
  }

  private void defCollectTwampResult() {
    // The index is sessionId followed by delaySeqNum, in the order of the addIndex calls. Every
    // column here follows the same pattern: addVb with TRANSIENT binding and a null final
    // argument, then addDerivedProp with the same name.
    SnmpActionInfo act = new SnmpActionInfo("twamp.delay.jitter.collect", true);
    act.setType(ActionInfo.ActionType.READ);
    act.setEntity(TwampTestResult.class);
    act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "sessionId");
    act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "delaySeqNum");
    act.addVb("delay", OID_TWAMP_AVG_DELAY, SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
    act.addDerivedProp("delay", DefaultBinder.inst());
    act.addVb("rttMax", OID_TWAMP_MAX_DELAY, SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
    act.addDerivedProp("rttMax", DefaultBinder.inst());
    // rttMin, jitterMax and jitterMin use inline OIDs from the same column group as the average
    // and maximum delay constants.
    act.addVb("rttMin", "1.3.6.1.4.1.2011.5.25.333.1.1.6.1.4", SnmpSyntax.INT,
        DataBindingType.TRANSIENT, null);
    act.addDerivedProp("rttMin", DefaultBinder.inst());
    act.addVb("jitter", OID_TWAMP_AVG_JITTER, SnmpSyntax.INT, DataBindingType.TRANSIENT, null);
    act.addDerivedProp("jitter", DefaultBinder.inst());
    act.addVb("jitterMax", "1.3.6.1.4.1.2011.5.25.333.1.1.6.1.6", SnmpSyntax.INT,
        DataBindingType.TRANSIENT, null);
    act.addDerivedProp("jitterMax", DefaultBinder.inst());
    act.addVb("jitterMin", "1.3.6.1.4.1.2011.5.25.333.1.1.6.1.7", SnmpSyntax.INT,
        DataBindingType.TRANSIENT, null);
    act.addDerivedProp("jitterMin", DefaultBinder.inst());

    add(act);

    // The variable is reused once the first action has been added. This action reads the counts
    // from a different table group and is indexed by sessionId and lossSeqNum instead of
    // delaySeqNum.
    act = new SnmpActionInfo("twamp.packet.loss.collect", true);
    act.setType(ActionInfo.ActionType.READ);
    act.setEntity(TwampTestResult.class);
    act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "sessionId");
    act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "lossSeqNum");
    act.addVb("sentProbes", OID_TWAMP_TOTAL_SENT_COUNT, SnmpSyntax.INT,
        DataBindingType.TRANSIENT, null);
    act.addDerivedProp("sentProbes", DefaultBinder.inst());
    act.addVb("lossPkts", OID_TWAMP_TOTAL_LOSS_COUNT, SnmpSyntax.INT,
        DataBindingType.TRANSIENT, null);
    act.addDerivedProp("lossPkts", DefaultBinder.inst());
    add(act);
  }

  private void defCollectTwampResultIndex() {
    // Reads both sequence numbers for one session. The index comes from the nested
    // testExt.sessionId property of TwampResultIndex, not from a flat sessionId. The property
    // names lossSeqNum and delaySeqNum match the second index properties of the two result
    // actions.
    SnmpActionInfo act = new SnmpActionInfo("twamp.result.seq", true);
    act.setType(ActionInfo.ActionType.READ);
    act.setEntity(TwampResultIndex.class);
    act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "testExt.sessionId");
    act.addVb("lossSeqNum", OID_TWAMP_LOSS_SEQ_NUM, SnmpSyntax.INT,
        DataBindingType.TRANSIENT, null);
    act.addDerivedProp("lossSeqNum", DefaultBinder.inst());
    act.addVb("delaySeqNum", OID_TWAMP_DELAY_SEQ_NUM, SnmpSyntax.INT,
        DataBindingType.TRANSIENT, null);
    act.addDerivedProp("delaySeqNum", DefaultBinder.inst());
    add(act);
  }

  private void defCollectTwampStatus() {
    // Reads only the sender status code, with the same nested session index as the sequence-number
    // action.
    SnmpActionInfo act = new SnmpActionInfo("twamp.status", true);
    act.setType(ActionInfo.ActionType.READ);
    act.setEntity(TwampStatus.class);
    act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "testExt.sessionId");
    act.addVb("twampStatusIndicator", OID_TWAMP_SENDER_STATUS, SnmpSyntax.INT,
        DataBindingType.TRANSIENT, null);
    act.addDerivedProp("twampStatusIndicator", DefaultBinder.inst());
    add(act);
  }
}
