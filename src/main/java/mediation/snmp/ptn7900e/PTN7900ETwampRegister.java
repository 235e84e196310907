/*
 * Adds one variable binding to the action stored under the key twamp.config.client. doInit fetches
 * that action from getAction and then appends hwTwampSenderMultiFlowEn, a BOOLEAN bound to the
 * testExt.multiFlow property. It does not call super.doInit().
 */
package mediation.snmp.ptn7900e;

import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import mediation.snmp.common.NqaTwampRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTN7900ETwampRegister extends NqaTwampRegister
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PTN7900ETwampRegister.class);

    @Override
    protected void doInit()
    {
        SnmpActionInfo action = null;
        try
        {
            action = (SnmpActionInfo) getAction("twamp.config.client");
        }
        catch (CloneNotSupportedException e)
        {
            // If getAction throws CloneNotSupportedException, the error is logged and doInit
            // returns before addVb, so no binding is added.
            LOGGER.error("clone error", e);
            return;
        }

        action.addVb("hwTwampSenderMultiFlowEn",
            "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.101",
            SnmpSyntax.BOOLEAN,
            DataBindingType.PROP,
            "testExt.multiFlow");

    }
}
