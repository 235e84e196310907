/*
 * Derives an int from a Long row value, with -1 standing for a missing value.
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;

import java.util.Map;

public final class Long2IntBinder implements DerivedDataBinder {

    private static final Long2IntBinder INSTANCE = new Long2IntBinder();

    private Long2IntBinder() {
    }

    public static Long2IntBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        Object result = data.get(prop);
        if (result == null) {
            return -1;
        }

        // intValue keeps only the low 32 bits, so values beyond the int range wrap, e.g.
        // 4294967296 gives 0.
        return ((Long) result).intValue();
    }

}
