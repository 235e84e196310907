/*
 * Defines two SNMP read actions over the NonGatewayFileIndex entity, each wrapped in its own
 * single-action collect operation. The first reads a gauge column indexed by the entity's taskName
 * and exposes it as the property fileIndex. The second reads a display-string file name, indexed
 * by fileNameIndex and fileIndex. This lets a caller first collect an index and then use it to
 * look up the file name.
 */
package mediation.snmp.common;

import com.huawei.sqm.collector.adaption.AbstractMediationRegister;
import com.huawei.sqm.collector.adaption.ActionInfo;
import com.huawei.sqm.collector.adaption.OperInfo;
import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpOperInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;
import com.syberel.srv.necollector.adaption.entity.NonGatewayFileIndex;

import mediation.snmp.common.binder.DefaultBinder;

public class NonGatewayFileIndexRegister extends AbstractMediationRegister {

    private static final String NONGATEWAY_FILE_INDEX = "nongateway.file.index";

    private static final String NONGATEWAY_FILE_NAME = "nongateway.file.name";

    @Override
    protected void doInit() {
        initActions();
        add(getFileIndexOper());
        add(getResultFileNameOper());
    }

    /**
     * Defines both read actions; the second is indexed by fileIndex, the property name under which
     * the first one exposes its result.
     */
    private void initActions() {
        SnmpActionInfo act = new SnmpActionInfo(NONGATEWAY_FILE_INDEX, true);
        act.setType(ActionInfo.ActionType.READ);

        act.setEntity(NonGatewayFileIndex.class);
        // The only index of this row is the taskName property, sent with ADMIN_STR syntax.
        act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, "taskName");

        act.addVb("fileIndex", "1.3.6.1.4.1.2011.5.25.190.1.5.1.7", SnmpSyntax.GAUGE, DataBindingType.TRANSIENT, null);
        act.addDerivedProp("fileIndex", DefaultBinder.inst());

        add(act);

        act = new SnmpActionInfo(NONGATEWAY_FILE_NAME, true);
        act.setType(ActionInfo.ActionType.READ);

        act.setEntity(NonGatewayFileIndex.class);
        act.addIndex(SnmpSyntax.ADMIN_STR, DataBindingType.PROP, "fileNameIndex");
        // Index order is fileNameIndex then fileIndex, and the integer fileIndex is sent with INT
        // syntax, while it was read as a GAUGE.
        act.addIndex(SnmpSyntax.INT, DataBindingType.PROP, "fileIndex");

        act.addVb("fileName", "1.3.6.1.4.1.2011.5.25.190.1.12.1.2", SnmpSyntax.DISP_STR, DataBindingType.TRANSIENT, null);
        act.addDerivedProp("fileName", DefaultBinder.inst());

        add(act);
    }

    /**
     * Exposes the file-name read as its own operation so that it can be collected separately from
     * the index read.
     */
    private OperInfo getResultFileNameOper() {
        SnmpOperInfo oper = new SnmpOperInfo("collect.nongateway.file.name");
        oper.addAction(NONGATEWAY_FILE_NAME);
        return oper;
    }

    private OperInfo getFileIndexOper() {
        SnmpOperInfo oper = new SnmpOperInfo("collect.nongateway.file.index");
        oper.addAction(NONGATEWAY_FILE_INDEX);
        return oper;
    }
}
