package mediation.snmp.common.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;

import java.util.Map;

/**
 * Gives the property the value read under its own name as text, such as "4" for 4; null stays
 * null.
 */
public final class Int2StringBinder implements DerivedDataBinder {
    private static final Int2StringBinder INSTANCE = new Int2StringBinder();

    private Int2StringBinder() {
    }

    public static Int2StringBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        Object value = data.get(prop);
        return value == null ? null : String.valueOf(value);
    }
}
