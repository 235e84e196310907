/*
 * Derives an IP string from a row value by passing it through IPAddress, using one shared
 * instance.
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;
import com.huawei.sqm.common.IPAddress;

import java.util.Map;

public final class String2IPAddressbinder implements DerivedDataBinder {

    private static final String2IPAddressbinder INSTANCE = new String2IPAddressbinder();

    private String2IPAddressbinder() {
    }

    public static String2IPAddressbinder inst() {
        return INSTANCE;

    }

    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        // The value under prop must be a String or null; the result is the ip that IPAddress holds
        // after setIp, not the IPAddress object itself.
        String val = (String) data.get(prop);
        IPAddress ip = new IPAddress();
        ip.setIp(val);
        return ip.getIp();
    }
}
