package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;

import java.util.Map;

/**
 * Gives the property the integer read under its own name as a boolean: 1 is true, any other
 * value false; null stays null.
 */
public final class Integer2Booleanbinder implements DerivedDataBinder {
    private static final Integer2Booleanbinder INSTANCE = new Integer2Booleanbinder();

    private Integer2Booleanbinder() {
    }

    public static Integer2Booleanbinder inst() {
        return INSTANCE;
    }

    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        Integer value = (Integer) data.get(prop);
        if (value == null) {
            return null;
        }
        return value == 1;
    }
}
