package mediation.snmp.common.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;

import java.util.Map;

/**
 * Gives the property the value read under its own name, unchanged.
 */
public final class DefaultBinder implements DerivedDataBinder {
    private static final DefaultBinder INSTANCE = new DefaultBinder();

    private DefaultBinder() {
    }

    public static DefaultBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        return data.get(prop);
    }
}
