/*
 * Derives an EnumNqaIpAddrType from an integer address type code in a row map, through one shared
 * instance.
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;
import com.huawei.sqm.probe.mgmt.EnumNqaIpAddrType;

import java.util.Map;

public final class Int2AddrTypeDataBinder implements DerivedDataBinder {

    private static final Int2AddrTypeDataBinder INSTANCE = new Int2AddrTypeDataBinder();

    private Int2AddrTypeDataBinder() {
    }

    public static Int2AddrTypeDataBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        // The code is read under the key prop; a missing value gives NQA_ADDR_UNKNOWN.
        Object val = data.get(prop);
        if (val == null) {
            return EnumNqaIpAddrType.NQA_ADDR_UNKNOWN;
        }
        // The value must be an Integer. Codes 1 to 5 map to NQA_ADDR_IPV4, NQA_ADDR_IPV6,
        // NQA_ADDR_IPV4Z, NQA_ADDR_IPV6Z and NQA_ADDR_DNS in that order, while a code such as 0 or
        // 6 falls to the default and gives unknown.
        int type = (Integer) val;
        switch (type) {
            case 1:
                return EnumNqaIpAddrType.NQA_ADDR_IPV4;
            case 2:
                return EnumNqaIpAddrType.NQA_ADDR_IPV6;
            case 3:
                return EnumNqaIpAddrType.NQA_ADDR_IPV4Z;
            case 4:
                return EnumNqaIpAddrType.NQA_ADDR_IPV6Z;
            case 5:
                return EnumNqaIpAddrType.NQA_ADDR_DNS;
            default:
                return EnumNqaIpAddrType.NQA_ADDR_UNKNOWN;
        }
    }
}
