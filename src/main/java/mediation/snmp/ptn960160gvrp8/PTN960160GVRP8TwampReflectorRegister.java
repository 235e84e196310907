/*
 * Adds two integer bindings to the twamp.config.reflector action on top of what the inherited
 * reflector registration already sets up. One is the responder interface index, fed from property
 * ifIndex; the other is anti-loop, fed from property antiLoop.
 */
package mediation.snmp.ptn960160gvrp8;

import com.huawei.sqm.collector.adaption.snmp.DataBindingType;
import com.huawei.sqm.collector.adaption.snmp.SnmpActionInfo;
import com.huawei.sqm.collector.adaption.snmp.SnmpSyntax;

import mediation.snmp.common.NqaTwampReflectorRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTN960160GVRP8TwampReflectorRegister extends NqaTwampReflectorRegister{
	private static final Logger LOGGER = LoggerFactory.getLogger(PTN960160GVRP8TwampReflectorRegister.class);
	
	@Override
	protected void doInit() {
		SnmpActionInfo action = null;
		// A CloneNotSupportedException from getAction is logged and ends init early, leaving the
		// action without both bindings.
		try {
			action = (SnmpActionInfo)(this.getAction("twamp.config.reflector"));
		} catch (CloneNotSupportedException e) {
			LOGGER.error("clone error", e);
			return;
		}
			
		action.addVb("hwTwampResponderIfIndex",
					 "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.11",
					 SnmpSyntax.INT,
					 DataBindingType.PROP,
					 "ifIndex");
		
		action.addVb("hwTwampResponderAntiLoop",
					 "1.3.6.1.4.1.2011.5.25.333.1.2.1.1.13",
					 SnmpSyntax.INT, 
					 DataBindingType.PROP,
					 "antiLoop");
	}
}
