/*
 * Converts between SNMP variables and IPAddress values through one shared stateless instance
 * returned by inst().
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.ReadWriteDataBinder;
import com.huawei.sqm.common.IPAddress;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * 默认IP地址数据绑定器
 */
public final class DefaultIPAddressBinder implements ReadWriteDataBinder {

    private static final DefaultIPAddressBinder INSTANCE = new DefaultIPAddressBinder();

    private DefaultIPAddressBinder() {

    }

    public static DefaultIPAddressBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object parseVariable(Variable variable) {
        // Reading wraps the variable's string form in a new IPAddress; a null variable gives null.
        if (variable == null) {
            return null;
        }
        IPAddress ip = new IPAddress();
        ip.setIp(variable.toString());
        return ip;
    }

    @Override
    public Variable toVariable(Object value) {
        if (value == null) {
            return null;
        }
        // Writing parses the value's string form; when that gives no address, or an address
        // without an ip, an empty OctetString is sent instead of failing.
        IPAddress ip = IPAddress.valueOf(String.valueOf(value));
        if (ip == null || ip.getIp() == null) {
            return new OctetString();
        }

        return new OctetString(ip.toString());
    }

}
