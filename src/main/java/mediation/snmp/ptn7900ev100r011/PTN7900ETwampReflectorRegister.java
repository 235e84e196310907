/*
 * Adds two variable bindings to the action stored under the key twamp.config.reflector.
 * hwTwampResponderIfIndex is bound to the ifIndex property and hwTwampResponderAntiLoop to
 * antiLoop, and both are INT. doInit fetches the action once and adds the ifIndex binding first.
 * It does not call super.doInit().
 */
package mediation.snmp.ptn7900ev100r011;

import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import mediation.snmp.common.NqaTwampReflectorRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTN7900ETwampReflectorRegister extends NqaTwampReflectorRegister
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PTN7900ETwampReflectorRegister.class);

    @Override
    protected void doInit()
    {
        SnmpActionInfo action = null;
        try
        {
            action = (SnmpActionInfo) getAction("twamp.config.reflector");
        }
        catch (CloneNotSupportedException e)
        {
            LOGGER.error("clone error", e);
            // If getAction throws CloneNotSupportedException, the error is logged and doInit
            // returns before any addVb, so neither binding is added.
            return;
        }

        action.addVb("hwTwampResponderIfIndex",
            "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.11",
            SnmpSyntax.INT,
            DataBindingType.PROP,
            "ifIndex");

        // Added second, to the same action as the ifIndex binding.
        action.addVb("hwTwampResponderAntiLoop",
            "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.13",
            SnmpSyntax.INT,
            DataBindingType.PROP,
            "antiLoop");

    }

}
