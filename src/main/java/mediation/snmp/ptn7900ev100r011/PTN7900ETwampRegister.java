/*
 * Adds two variable bindings to the action stored under the key twamp.config.client.
 * hwTwampSenderMultiFlowEn is a BOOLEAN bound to testExt.multiFlow, and hwTwampSenderPaddingType
 * is a GAUGE bound to testExt.paddingType. doInit fetches the action once and adds the multi-flow
 * binding first. It does not call super.doInit().
 */
package mediation.snmp.ptn7900ev100r011;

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
            // returns before any addVb, so neither binding is added.
            LOGGER.error("clone error", e);
            return;
        }

        action.addVb("hwTwampSenderMultiFlowEn",
            "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.101",
            SnmpSyntax.BOOLEAN,
            DataBindingType.PROP,
            "testExt.multiFlow");

        action.addVb("hwTwampSenderPaddingType",
            "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.100",
            SnmpSyntax.GAUGE,
            DataBindingType.PROP,
            "testExt.paddingType");
    }
}
