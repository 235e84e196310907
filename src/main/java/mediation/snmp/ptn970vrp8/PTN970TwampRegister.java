/*
 * Extends the inherited TWAMP registration with two sender-side bindings on the
 * twamp.config.client action. A boolean multi-flow flag comes from the nested property
 * testExt.multiFlow, and a gauge padding type comes from testExt.paddingType.
 */
package mediation.snmp.ptn970vrp8;

import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import mediation.snmp.common.NqaTwampRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTN970TwampRegister extends NqaTwampRegister{
	private static final Logger LOGGER = LoggerFactory.getLogger(PTN970TwampRegister.class);
	
	@Override
    protected void doInit() {
        SnmpActionInfo action = null;
        
        // If getAction throws CloneNotSupportedException, the error is logged and init returns, so
        // the client action gets neither extra binding.
        try {
            action = (SnmpActionInfo)(this.getAction("twamp.config.client"));
        } catch (CloneNotSupportedException e) {
            LOGGER.error("clone error", e);
            return;
        }

        action.addVb("hwTwampSenderMultiFlowEn",
                "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.101",
                SnmpSyntax.BOOLEAN,
                DataBindingType.PROP,
                "testExt.multiFlow");
        
        // Padding type uses GAUGE syntax rather than INT, and its OID's last arc (100) is one
        // below the multi-flow column (101).
        action.addVb("hwTwampSenderPaddingType",
                "1.3.6.1.4.1.2011.5.25.333.1.1.3.1.100",
                SnmpSyntax.GAUGE,
                DataBindingType.PROP,
                "testExt.paddingType");
    }
}
