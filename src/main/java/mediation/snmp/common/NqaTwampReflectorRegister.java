/*
 * Defines SNMP operations that create and delete a TWAMP reflector (responder) row on a device.
 * doInit first registers the named actions and then two operations that chain them by name.
 * Creation enables the responder globally, then reads the row status for the given responderId. On
 * a failed read it configures the row from entity properties and activates it with RowStatus
 * createAndGo. Deletion writes RowStatus destroy to the same row. Rows are addressed by the
 * integer responderId property.
 */
package mediation.snmp.common;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.sqm.collector.adaption.AbstractMediationRegister;
import com.huawei.sqm.collector.adaption.ActionInfo;
import com.huawei.sqm.collector.adaption.OperInfo;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;
import com.huawei.sqm.common.IPAddress;
import com.syberel.srv.network.entity.TwampPropReflectorRowStatus;

import mediation.snmp.common.binder.Int2StringBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NqaTwampReflectorRegister extends AbstractMediationRegister {

    private static final Logger LOGGER = LoggerFactory.getLogger(NqaTwampReflectorRegister.class);

    /**
     * RowStatus value written by the delete action; 6 is destroy in the standard SNMP RowStatus
     * convention.
     */
    private static final int NUM_DESTROY = 6;

    /**
     * RowStatus value written when the row is configured; 4 is createAndGo, which creates and
     * activates the row in one set.
     */
    private static final int NUM_CREATE_AND_GO = 4;

    /**
     * Fixed value written to the global responder-enable object.
     */
    private static final int NUM_ONE = 1;

    private static final String OID_TWAMP_RESPONDER_SOURCE_IP_ADDRESS_TYPE =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.2";

    /**
     * The enable action adds no index for this object, unlike the responder table columns below,
     * which are all indexed by responderId.
     */
    private static final String OID_TWAMP_REFLECTOR_ENABLE = "1.3.6.1.4.1.2011.5.25.333.1.2.2";

    private static final String OID_TWAMP_RESPONDER_SOURCE_IP_ADDRESS =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.3";

    private static final String OID_TWAMP_RESPONDER_DEST_IP_ADDRESS_TYPE =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.4";

    private static final String OID_TWAMP_RESPONDER_DEST_IP_ADDRESS =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.5";

    private static final String OID_TWAMP_RESPONDER_SOURCE_UDP_PORT =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.6";

    private static final String OID_TWAMP_RESPONDER_DEST_UDP_PORT =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.7";

    private static final String OID_TWAMP_RESPONDER_VRF_NAME =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.10";

    private static final String OID_TWAMP_RESPONDER_ROWSTATUS =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.99";

    private static final String OID_TWAMP_RESPONDER_DESCRIPTION =
        "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.12";

    @Override
    protected void doInit() {
        // Actions are registered before the operations that name them.
        initActions();
        this.add(getCreateTwampReflectorOper());
        this.add(getDeleteTwampReflectorOper());
    }

    private OperInfo getDeleteTwampReflectorOper() {
        SnmpOperInfo oper = new SnmpOperInfo("deleteTwampReflector");
        // Deletion is a single step with no follow-up transitions.
        oper.setFirstAction("twamp.reflector.delete");
        return oper;
    }

    private OperInfo getCreateTwampReflectorOper() {
        SnmpOperInfo oper = new SnmpOperInfo("createTwampReflector");
        oper.setFirstAction("twamp.reflector.enable");
        // Only two transitions are defined: success of enable leads to the existence check, and
        // failure of the existence check leads to configuring the row.
        oper.putActProcessDef("twamp.reflector.enable", "success", "twamp.is.exist.reflector");
        oper.putActProcessDef("twamp.is.exist.reflector", "fail", "twamp.config.reflector");
        return oper;
    }

    private void initActions() {
        defCreateTwampReflectorAction();
        defDeleteTwampReflectorAction();
        defIsExistReflector();
    }

    private void defIsExistReflector() {
        SnmpActionInfo act = null;
        // Reads only the row status of the responderId row. A failed read is what sends the create
        // operation on to twamp.config.reflector.
        act = new SnmpActionInfo("twamp.is.exist.reflector", true);
        act.setEntity(TwampPropReflectorRowStatus.class);
        act.setType(ActionInfo.ActionType.READ);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "responderId");
        act.addVb("hwTwampReflectorRowStatus", OID_TWAMP_RESPONDER_ROWSTATUS, SnmpSyntax.INT,
            DataBindingType.TRANSIENT, null);
        // The status is read as an INT and converted by Int2StringBinder before it reaches
        // TwampPropReflectorRowStatus.
        act.addDerivedProp("hwTwampReflectorRowStatus", Int2StringBinder.inst());
        this.add(act);
    }

    private void defDeleteTwampReflectorAction() {
        SnmpActionInfo act = new SnmpActionInfo("twamp.reflector.delete", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "responderId");
        // The row status is set to the fixed value destroy; no other column is written.
        act.addVb("hwTwampResponderRowStatus", OID_TWAMP_RESPONDER_ROWSTATUS, SnmpSyntax.INT,
            DataBindingType.FIXED, NUM_DESTROY);
        this.add(act);
    }

    private void defCreateTwampReflectorAction() {
        // If LOCALHOST_FLOATSERVERNAME is not an IPv4 address, the method logs and returns. In
        // that case neither twamp.reflector.enable nor twamp.config.reflector is registered,
        // though the create operation still names them.
        if (!IPAddress
            .isIPv4Address(SystemUtil.getenv("LOCALHOST_FLOATSERVERNAME"))) {
            LOGGER.error("get ip by localhost_floatservername invalid");
            return;
        }
        SnmpActionInfo act = new SnmpActionInfo("twamp.reflector.enable");
        act.addVb("hwTwampResponderEnable", OID_TWAMP_REFLECTOR_ENABLE, SnmpSyntax.INT,
            DataBindingType.FIXED, NUM_ONE);
        this.add(act);
        // Each column value comes from the request entity: address types, addresses, UDP ports and
        // the VRF name (from vpn).
        act = new SnmpActionInfo("twamp.config.reflector", true);
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "responderId");
        act.addVb("hwTwampResponderSourceIpAddressType",
            OID_TWAMP_RESPONDER_SOURCE_IP_ADDRESS_TYPE, SnmpSyntax.INT, DataBindingType.PROP,
            "localIpType");
        act.addVb("hwTwampResponderSourceIpAddress", OID_TWAMP_RESPONDER_SOURCE_IP_ADDRESS,
            SnmpSyntax.DISP_STR, DataBindingType.PROP, "localIp");
        act.addVb("hwTwampResponderDestIpAddressType",
            OID_TWAMP_RESPONDER_DEST_IP_ADDRESS_TYPE, SnmpSyntax.INT, DataBindingType.PROP,
            "remoteIpType");
        act.addVb("hwTwampResponderDestIpAddress", OID_TWAMP_RESPONDER_DEST_IP_ADDRESS,
            SnmpSyntax.DISP_STR, DataBindingType.PROP, "remoteIp");
        act.addVb("hwTwampResponderSourceUDPPort", OID_TWAMP_RESPONDER_SOURCE_UDP_PORT,
            SnmpSyntax.INT, DataBindingType.PROP, "localPort");
        act.addVb("hwTwampResponderDestUDPPort", OID_TWAMP_RESPONDER_DEST_UDP_PORT,
            SnmpSyntax.INT, DataBindingType.PROP, "remotePort");
        act.addVb("hwTwampResponderVrfName", OID_TWAMP_RESPONDER_VRF_NAME, SnmpSyntax.DISP_STR,
            DataBindingType.PROP, "vpn");
        // The row status is written with createAndGo in the same set as the column values, so the
        // row is created already configured.
        act.addVb("hwTwampResponderRowStatus", OID_TWAMP_RESPONDER_ROWSTATUS, SnmpSyntax.INT,
            DataBindingType.FIXED, NUM_CREATE_AND_GO);
        // The description is the fixed prefix "from_nce_" followed by the same environment value
        // checked at the start, read again here.
        act.addVb("hwTwampResponderDescription", OID_TWAMP_RESPONDER_DESCRIPTION,
            SnmpSyntax.DISP_STR, DataBindingType.FIXED,
            "from_nce_" + SystemUtil.getenv("LOCALHOST_FLOATSERVERNAME"));
        this.add(act);
    }
}
