/*
 * Registers SNMP actions and operations that create, start, stop, delete and lengthen TWAMP tests
 * on a device. doInit first defines the named actions, then adds operations that refer to those
 * actions by name and chain them through outcome keys such as "success", "fail" and "nonull". Each
 * action that works on a table row is indexed by the testExt.sessionId property and writes either
 * fixed values or values taken from test properties. The read actions map the row-status and
 * status columns into entity classes so that operations can branch on whether a row already
 * exists.
 */
package mediation.snmp.common;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.sqm.collector.adaption.AbstractMediationRegister;
import com.huawei.sqm.collector.adaption.ActionInfo;
import com.huawei.sqm.collector.adaption.OperInfo;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionParams;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;
import com.huawei.sqm.collector.snmp.EnumSnmpExecCode;
import com.huawei.sqm.collector.snmp.SnmpOperResult;
import com.huawei.sqm.common.IPAddress;
import com.syberel.srv.network.entity.TwampPropClientRowStatus;
import com.syberel.srv.network.entity.TwampPropSenderRowStatus;
import com.syberel.srv.network.entity.TwampStatus;

import mediation.snmp.common.binder.DefaultBinder;
import mediation.snmp.common.binder.Int2StringBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NqaTwampRegister extends AbstractMediationRegister {
    private static final Logger LOGGER = LoggerFactory.getLogger(NqaTwampRegister.class);

    /**
     * Fixed duration that makeOndemandLonger writes into the sender duration column of the
     * session's row.
     */
    private static final int LONGER_DURATION = 300;
    /**
     * Error code carried by the result that createTwampTest returns when the client row already
     * exists.
     */
    private static final int ERR_CODE = 9999;
    /**
     * RowStatus values written to row-status columns: 6 is destroy, 4 is createAndGo, and NUM_ONE
     * doubles as active (1) and as the "enabled" value for the two global enable scalars.
     */
    private static final int NUM_DESTROY = 6;
    private static final int NUM_CREATE_AND_GO = 4;
    private static final int NUM_ONE = 1;
    /**
     * The two enable OIDs are scalars, while the .1.1.3.1.x, .1.1.4.1.x and .1.1.5.1.x columns
     * belong to three tables whose rows are addressed by the session id index.
     */
    private static final String OID_TWAMP_CLIENT_ENABLE = "1.3.6.1.4.1.2011.5.25.333.1.1.1";
    private static final String OID_TWAMP_SENDER_ENABLE = "1.3.6.1.4.1.2011.5.25.333.1.1.2";
    private static final String OID_TWAMP_LOCAL_IP_ADDRESS_TYPE = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.2";
    private static final String OID_TWAMP_LOCAL_IP_ADDRESS = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.3";
    private static final String OID_TWAMP_REMOTE_IP_ADDRESS_TYPE = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.4";
    private static final String OID_TWAMP_REMOTE_IP_ADDRESS = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.5";
    private static final String OID_TWAMP_LOCAL_UDP_PORT = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.6";
    private static final String OID_TWAMP_REMOTE_UDP_PORT = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.7";
    private static final String OID_TWAMP_SENDER_VRF_NAME = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.8";
    private static final String OID_TWAMP_SENDER_DSCP = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.9";
    private static final String OID_TWAMP_SENDER_DESCRIPTION = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.11";
    private static final String OID_TWAMP_CLIENT_ROWSTATUS = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.99";
    private static final String OID_TWAMP_ADMIN_CONTINUAL = "1.3.6.1.4.1.2011.5.25.333.1.1.4.1.1";
    private static final String OID_TWAMP_SENDER_DURATION = "1.3.6.1.4.1.2011.5.25.333.1.1.4.1.2";
    private static final String OID_TWAMP_SENDER_PACKET_COUNT = "1.3.6.1.4.1.2011.5.25.333.1.1.4.1.3";
    private static final String OID_TWAMP_SENDER_PERIOD = "1.3.6.1.4.1.2011.5.25.333.1.1.4.1.4";
    private static final String OID_TWAMP_TIMEOUT = "1.3.6.1.4.1.2011.5.25.333.1.1.4.1.5";
    private static final String OID_TWAMP_SENDER_ROWSTATUS = "1.3.6.1.4.1.2011.5.25.333.1.1.4.1.99";
    private static final String OID_TWAMP_SENDER_STATUS = "1.3.6.1.4.1.2011.5.25.333.1.1.5.1.1";
    private static final String OID_TWAMP_SENDER_BINDING_IF_INDEX = "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.102";
    
    /**
     * Property path used as the integer row index by every table action in this class.
     */
    private static final String TESTEXT_SESSION_ID = "testExt.sessionId";
    private static final String HW_TWAMP_SENDER_ADMIN_ROW_STATUS = "hwTwampSenderAdminRowStatus";
    private static final String HW_TWAMP_SENDER_ROW_STATUS = "hwTwampSenderRowStatus";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doInit() {
        initActions();
        this.add(this.getCreateTwampOper());
        this.add(this.getStopTwampOper());
        this.add(this.getDeleteTwampOper());
        this.add(this.getStartTwampOper());
        this.makeOndemandLonger();
    }

    /**
     * Defines a one-step operation whose single action overwrites the sender duration of the
     * session's row with the fixed value 300.
     */
    private void makeOndemandLonger() {
        SnmpOperInfo oper = new SnmpOperInfo("twamp.makeOndemandLonger");
        SnmpActionInfo act = new SnmpActionInfo("twamp.duration.longer", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);
        act.addVb("hwTwampSenderAdminDuration", OID_TWAMP_SENDER_DURATION, SnmpSyntax.INT, DataBindingType.FIXED,
            LONGER_DURATION);
        this.add(act);
        oper.addAction("twamp.duration.longer");
        this.add(oper);
    }

    /**
     * Enables the sender globally, then reads the sender row status; only the "fail" outcome of
     * that read leads on to configuring the sender, and no next step is defined here for its
     * success.
     */
    private OperInfo getStartTwampOper() {
        SnmpOperInfo oper = new SnmpOperInfo("startTwampTest");

        oper.setFirstAction("twamp.sender.enable");
        oper.putActProcessDef("twamp.sender.enable", "success", "twamp.is.exist.sender");
        oper.putActProcessDef("twamp.is.exist.sender", "fail", "twamp.config.sender");
        return oper;
    }

    /**
     * Destroys the sender row first and, only if that succeeds, destroys the client row of the
     * same session.
     */
    private OperInfo getDeleteTwampOper() {
        SnmpOperInfo oper = new SnmpOperInfo("deleteTwampTest");

        oper.setFirstAction("twamp.sender.delete");
        oper.putActProcessDef("twamp.sender.delete", "success", "twamp.client.delete");
        return oper;
    }

    /**
     * Only the sender row is destroyed, so the client row configured by createTwampTest stays in
     * place.
     */
    private OperInfo getStopTwampOper() {
        SnmpOperInfo oper = new SnmpOperInfo("stopTwampTest");
        oper.addAction("twamp.sender.delete");
        return oper;
    }

    /**
     * Enables the client globally, then checks whether a client row exists for the session; "fail"
     * moves on to writing the client configuration.
     */
    private OperInfo getCreateTwampOper() {
        SnmpOperInfo oper = new SnmpOperInfo("createTwampTest");

        oper.setFirstAction("twamp.client.enable");
        oper.putActProcessDef("twamp.client.enable", "success", "twamp.is.exist.client");
        oper.putActProcessDef("twamp.is.exist.client", "fail", "twamp.config.client");

        // Prebuilt result for the "nonull" outcome of the existence check, reported as a
        // variable-binding error that points at the client row-status OID.
        SnmpOperResult errResult = new SnmpOperResult();
        errResult.setSuccess(EnumSnmpExecCode.VARIABLE_BINDING_ERROR);
        errResult.setErrCode(ERR_CODE);
        errResult.setMsg("twamp client is exist");
        errResult.setErrorVB(OID_TWAMP_CLIENT_ROWSTATUS);

        oper.putActProcessDef("twamp.is.exist.client", "nonull", errResult);
        return oper;
    }

    /**
     * Each def method registers its actions with this.add; the order among them does not matter,
     * but all must run before doInit adds operations.
     */
    private void initActions() {
        defCreateTwampAction();
        defDeleteTwampAction();
        defStopTwampAction();
        defIsExistSender();
        defIsExistClient();
        defCollectTwampStatus();
    }

    /**
     * twamp.sender.delete writes destroy (6) to the sender admin row status of the session row;
     * stopTwampTest and deleteTwampTest both use it.
     */
    private void defStopTwampAction() {
        SnmpActionInfo act = new SnmpActionInfo("twamp.sender.delete", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);
        act.addVb(HW_TWAMP_SENDER_ADMIN_ROW_STATUS, OID_TWAMP_SENDER_ROWSTATUS, 
            SnmpSyntax.INT, DataBindingType.FIXED, NUM_DESTROY);
        this.add(act);
    }

    /**
     * Writes destroy (6) to the client-table row status column, under the vb name held in
     * HW_TWAMP_SENDER_ROW_STATUS.
     */
    private void defDeleteTwampAction() {
        SnmpActionInfo act = new SnmpActionInfo("twamp.client.delete", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);
        act.addVb(HW_TWAMP_SENDER_ROW_STATUS, OID_TWAMP_CLIENT_ROWSTATUS, SnmpSyntax.INT, 
            DataBindingType.FIXED, NUM_DESTROY);
        this.add(act);
    }

    /**
     * Registers the global client and sender enable actions, the two configuration actions, and
     * two activate actions that set the row status of each table to active (1).
     */
    private void defCreateTwampAction() {
        SnmpActionInfo act = new SnmpActionInfo("twamp.client.enable");
        act.addVb("hwTwampControllerClientEnable", OID_TWAMP_CLIENT_ENABLE, 
            SnmpSyntax.INT, DataBindingType.FIXED, NUM_ONE);
        this.add(act);

        // getTwampConfigClient returns null when LOCALHOST_FLOATSERVERNAME does not hold an IPv4
        // address.
        act = this.getTwampConfigClient();
        this.add(act);

        act = new SnmpActionInfo("twamp.client.activate", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);
        act.addVb(HW_TWAMP_SENDER_ROW_STATUS, OID_TWAMP_CLIENT_ROWSTATUS,
                SnmpSyntax.INT, DataBindingType.FIXED, NUM_ONE);
        this.add(act);

        act = new SnmpActionInfo("twamp.sender.enable");
        act.addVb("hwTwampControllerClientEnable", OID_TWAMP_SENDER_ENABLE,
                SnmpSyntax.INT, DataBindingType.FIXED, NUM_ONE);
        this.add(act);

        act = this.getTwampConfigSender();
        this.add(act);

        act = new SnmpActionInfo("twamp.sender.activate", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);
        act.addVb(HW_TWAMP_SENDER_ADMIN_ROW_STATUS, OID_TWAMP_SENDER_ROWSTATUS,
                SnmpSyntax.INT, DataBindingType.FIXED, NUM_ONE);
        this.add(act);
    }

    /**
     * Builds twamp.config.sender, which fills one sender admin row from the test properties and
     * creates it with createAndGo (4) in the same set.
     */
    private SnmpActionInfo getTwampConfigSender() {
        SnmpActionInfo act = new SnmpActionInfo("twamp.config.sender", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);
        act.addVb("hwTwampSenderAdminContinual", OID_TWAMP_ADMIN_CONTINUAL, SnmpSyntax.INT,
                DataBindingType.PROP, "senderType");

        // Duration and packet count go through the SnmpActionParams overload with extra arguments
        // -1 and false, unlike the other bindings, which use the plain addVb form.
        SnmpActionParams snmpActionParamsDuration = new SnmpActionParams();
        snmpActionParamsDuration.setOid(OID_TWAMP_SENDER_DURATION);
        snmpActionParamsDuration.setSyntax(SnmpSyntax.INT);
        snmpActionParamsDuration.setVbName("hwTwampSenderAdminDuration");
        act.addVb(snmpActionParamsDuration, DataBindingType.PROP, "testExt.duration", -1, false);

        SnmpActionParams snmpActionParamsPacketCount = new SnmpActionParams();
        snmpActionParamsPacketCount.setOid(OID_TWAMP_SENDER_PACKET_COUNT);
        snmpActionParamsPacketCount.setSyntax(SnmpSyntax.INT);
        snmpActionParamsPacketCount.setVbName("hwTwampSenderAdminPacketCount");
        act.addVb(snmpActionParamsPacketCount, DataBindingType.PROP, "testExt.packetCount", -1, false);

        act.addVb("hwTwampSenderAdminPeriod", OID_TWAMP_SENDER_PERIOD, SnmpSyntax.INT,
                DataBindingType.PROP, "testExt.twampPeriod");

        act.addVb("hwTwampSenderAdminTimeOut", OID_TWAMP_TIMEOUT, SnmpSyntax.INT,
                DataBindingType.PROP, "testExt.timeout");

        act.addVb("hwTwampSenderAdminRowStatus", OID_TWAMP_SENDER_ROWSTATUS,
                SnmpSyntax.INT, DataBindingType.FIXED, NUM_CREATE_AND_GO);

        return act;
    }

    /**
     * Builds twamp.config.client, which creates the client row with createAndGo (4) after checking
     * that the float server name environment value is an IPv4 address; otherwise it logs an error
     * and returns null.
     */
    private SnmpActionInfo getTwampConfigClient() {
        if (!IPAddress.isIPv4Address(SystemUtil.getenv("LOCALHOST_FLOATSERVERNAME"))) {
            LOGGER.error("get ip by localhost_floatservername invalid");
            return null;
        }
        SnmpActionInfo act = new SnmpActionInfo("twamp.config.client", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);
        act.addVb("hwTwampSenderLocalIpAddressType", OID_TWAMP_LOCAL_IP_ADDRESS_TYPE,
                SnmpSyntax.INT, DataBindingType.PROP, "localIpType");
        act.addVb("hwTwampSenderLocalIpAddress", OID_TWAMP_LOCAL_IP_ADDRESS,
                SnmpSyntax.DISP_STR, DataBindingType.PROP, "sourceAddress");
        act.addVb("hwTwampSenderRemoteIpAddressType", OID_TWAMP_REMOTE_IP_ADDRESS_TYPE,
                SnmpSyntax.INT, DataBindingType.PROP, "remoteIpType");
        act.addVb("hwTwampSenderRemoteIpAddress", OID_TWAMP_REMOTE_IP_ADDRESS,
                SnmpSyntax.DISP_STR, DataBindingType.PROP, "targetAddress");
        act.addVb("hwTwampSenderLocalUDPPort", OID_TWAMP_LOCAL_UDP_PORT,
                SnmpSyntax.INT, DataBindingType.PROP, "testExt.srcUdpPort");
        act.addVb("hwTwampSenderRemoteUDPPort", OID_TWAMP_REMOTE_UDP_PORT,
                SnmpSyntax.INT, DataBindingType.PROP, "testExt.reflectorPort");
        act.addVb("hwTwampSenderVrfName", OID_TWAMP_SENDER_VRF_NAME, SnmpSyntax.DISP_STR,
                DataBindingType.PROP, "vrfName");    
        act.addVb("hwTwampSenderDSCP", OID_TWAMP_SENDER_DSCP, SnmpSyntax.INT,
                DataBindingType.PROP, "testExt.dsField");
        // The padding column (.10) sits between DSCP (.9) and description (.11) and is filled from
        // testExt.dataSize.
        act.addVb("hwTwampSenderPadding", "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.10",
                SnmpSyntax.INT, DataBindingType.PROP, "testExt.dataSize");
        act.addVb("hwTwampSenderDescription", OID_TWAMP_SENDER_DESCRIPTION,
                SnmpSyntax.DISP_STR, DataBindingType.FIXED, "from_nce_" + SystemUtil.getenv("LOCALHOST_FLOATSERVERNAME"));
        act.addVb("hwTwampSenderRowStatus", OID_TWAMP_CLIENT_ROWSTATUS, SnmpSyntax.INT, 
            DataBindingType.FIXED, NUM_CREATE_AND_GO);
        // The binding interface index column (.102) is set in the same createAndGo request as the
        // rest of the row.
        act.addVb("hwTwampSenderBindingIfIndex", OID_TWAMP_SENDER_BINDING_IF_INDEX,
            SnmpSyntax.INT, DataBindingType.PROP, "ifIndex");

        return act;
    }

    /**
     * Defines the READ action that startTwampTest uses to test for an existing sender row; the row
     * status is fetched with a TRANSIENT binding and a null value.
     */
    private void defIsExistSender() {
        SnmpActionInfo act = null;

        act = new SnmpActionInfo("twamp.is.exist.sender", true);
        act.setEntity(TwampPropSenderRowStatus.class);
        act.setType(ActionInfo.ActionType.READ);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);

        act.addVb(HW_TWAMP_SENDER_ADMIN_ROW_STATUS, OID_TWAMP_SENDER_ROWSTATUS,
            SnmpSyntax.INT, DataBindingType.TRANSIENT, null);

        // Exposes the fetched integer row status as a derived property converted by
        // Int2StringBinder for the TwampPropSenderRowStatus entity.
        act.addDerivedProp(HW_TWAMP_SENDER_ADMIN_ROW_STATUS, Int2StringBinder.inst());
        this.add(act);
    }

    /**
     * Same read as defIsExistSender, but on the client-table row status, mapped to
     * TwampPropClientRowStatus; createTwampTest branches on its "fail" and "nonull" outcomes.
     */
    private void defIsExistClient() {
        SnmpActionInfo act = null;

        act = new SnmpActionInfo("twamp.is.exist.client", true);
        act.setEntity(TwampPropClientRowStatus.class);
        act.setType(ActionInfo.ActionType.READ);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);

        act.addVb("hwTwampSenderRowStatus", OID_TWAMP_CLIENT_ROWSTATUS,
            SnmpSyntax.INT, DataBindingType.TRANSIENT, null);

        act.addDerivedProp("hwTwampSenderRowStatus", Int2StringBinder.inst());
        this.add(act);
    }

    /**
     * Defines the READ action twamp.status, which fetches the sender status column for the session
     * row into TwampStatus and passes the value through DefaultBinder rather than
     * Int2StringBinder.
     */
    private void defCollectTwampStatus() {
        SnmpActionInfo act = new SnmpActionInfo("twamp.status", true);
        act.setType(ActionInfo.ActionType.READ);
        act.setEntity(TwampStatus.class);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, TESTEXT_SESSION_ID);

        act.addVb("twampStatusIndicator", OID_TWAMP_SENDER_STATUS, SnmpSyntax.INT,
                DataBindingType.TRANSIENT, null);

        act.addDerivedProp("twampStatusIndicator", DefaultBinder.inst());
        this.add(act);
    }
}
