/*
 * Extends the common TWAMP client registration by adding two varbinds to the "twamp.config.client"
 * action during doInit. The action is fetched through the base class's getAction. If that call
 * throws CloneNotSupportedException, the error is logged and no varbinds are added. The multi-flow
 * flag is sent as BOOLEAN and the padding type as GAUGE, both read from testExt properties.
 */
package mediation.snmp.ptn990vrp8at120andv100r008;

import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import mediation.snmp.common.NqaTwampRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTN990TwampRegister extends NqaTwampRegister
{

    private static final Logger LOGGER = LoggerFactory.getLogger(PTN990TwampRegister.class);

    /**
     * Adds the device-specific varbinds to the TWAMP client configuration action.
     */
    @Override
    protected void doInit()
    {
        SnmpActionInfo action = null;
        try
        {
            action = (SnmpActionInfo) this.getAction("twamp.config.client");
        }
        catch (CloneNotSupportedException e)
        {
            LOGGER.error("clone error", e);
            // Returning here keeps the addVb calls below from running while action is still null.
            return;
        }

        action.addVb("hwTwampSenderMultiFlowEn", "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.101", SnmpSyntax.BOOLEAN,
            DataBindingType.PROP, "testExt.multiFlow");

        action.addVb("hwTwampSenderPaddingType", "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.100", SnmpSyntax.GAUGE,
            DataBindingType.PROP, "testExt.paddingType");

    }

}
