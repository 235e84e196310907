/*
 * Extends the common TWAMP reflector registration by adding two varbinds to the
 * "twamp.config.reflector" action during doInit. The action is fetched through the base class's
 * getAction. If that call throws CloneNotSupportedException, the error is logged and the action is
 * left unchanged. Both varbinds use INT syntax and are bound by PROP to the "ifIndex" and
 * "antiLoop" properties.
 */
package mediation.snmp.ptn990;

import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import mediation.snmp.common.NqaTwampReflectorRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTN990TwampReflectorRegister extends NqaTwampReflectorRegister
{

    private static final Logger LOGGER = LoggerFactory.getLogger(PTN990TwampReflectorRegister.class);

    /**
     * Adds the device-specific varbinds to the TWAMP reflector configuration action.
     */
    @Override
    protected void doInit()
    {
        SnmpActionInfo action = null;

        try
        {
            action = (SnmpActionInfo) this.getAction("twamp.config.reflector");
        }
        catch (CloneNotSupportedException e)
        {
            LOGGER.error("clone error", e);
            // Without this return, the addVb calls would dereference a null action.
            return;
        }

        action.addVb("hwTwampResponderIfIndex", "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.11", SnmpSyntax.INT,
            DataBindingType.PROP, "ifIndex");

        action.addVb("hwTwampResponderAntiLoop", "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.13", SnmpSyntax.INT,
            DataBindingType.PROP, "antiLoop");

    }

}
