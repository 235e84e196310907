/*
 * Adds one variable binding to the action stored under the key twamp.config.client. doInit fetches
 * that action from getAction and then appends hwTwampSenderPaddingType, a GAUGE value bound to
 * testExt.paddingType. It does not call super.doInit().
 */
package mediation.snmp.ptn7900vrp8at110andv100r007c10spc100;

import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import mediation.snmp.common.NqaTwampRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTN7900VRP8At110TwampRegister extends NqaTwampRegister
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PTN7900VRP8At110TwampRegister.class);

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

        action.addVb("hwTwampSenderPaddingType",
            "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.100",
            SnmpSyntax.GAUGE,
            DataBindingType.PROP,
            "testExt.paddingType");
    }
}
