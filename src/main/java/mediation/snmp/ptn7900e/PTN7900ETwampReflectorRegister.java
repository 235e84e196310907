/*
 * Adds one variable binding to the action stored under the key twamp.config.reflector. doInit
 * fetches that action from getAction and then appends hwTwampResponderIfIndex, an INT value bound
 * to the ifIndex property. It does not call super.doInit().
 */
package mediation.snmp.ptn7900e;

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
            // If getAction throws CloneNotSupportedException, the error is logged and doInit
            // returns before addVb, so the action gets no ifIndex binding.
            LOGGER.error("clone error", e);
            return;
        }

        action.addVb("hwTwampResponderIfIndex",
            "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.11",
            SnmpSyntax.INT,
            DataBindingType.PROP,
            "ifIndex");

    }

}
