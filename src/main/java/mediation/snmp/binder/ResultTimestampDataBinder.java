/*
 * Ignores the row and prop and returns a new Date holding the time of the call, through one shared
 * instance.
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;

import java.util.Date;
import java.util.Map;

public final class ResultTimestampDataBinder implements DerivedDataBinder {

    private static final ResultTimestampDataBinder INSTANCE = new ResultTimestampDataBinder();

    private ResultTimestampDataBinder() {

    }

    public static ResultTimestampDataBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        // The stamp is taken when the value is derived, not read from anything reported in the
        // row.
        return new Date();
    }

}
