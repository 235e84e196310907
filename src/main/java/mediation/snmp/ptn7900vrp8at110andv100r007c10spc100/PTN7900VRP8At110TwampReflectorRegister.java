/*
 * Overrides the 7900 reflector register's doInit and does not call super.doInit(). It fetches the
 * action stored under the key twamp.config.reflector and adds two INT bindings to it:
 * hwTwampResponderIfIndex bound to ifIndex, then hwTwampResponderAntiLoop bound to antiLoop.
 */
package mediation.snmp.ptn7900vrp8at110andv100r007c10spc100;

import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import mediation.snmp.ptn7900.PTN7900TwampReflectorRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTN7900VRP8At110TwampReflectorRegister extends PTN7900TwampReflectorRegister
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PTN7900VRP8At110TwampReflectorRegister.class);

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
            // If getAction throws CloneNotSupportedException, the error is logged and doInit
            // returns before any addVb, so neither binding is added.
            LOGGER.error("clone error", e);
            return;
        }
        // The parent's doInit is never run, so its ifIndex binding is added again here.
        action.addVb("hwTwampResponderIfIndex",
            "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.11",
            SnmpSyntax.INT,
            DataBindingType.PROP,
            "ifIndex");

        // Added after ifIndex, to the same action.
        action.addVb("hwTwampResponderAntiLoop",
            "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.13",
            SnmpSyntax.INT,
            DataBindingType.PROP,
            "antiLoop");

    }

}
