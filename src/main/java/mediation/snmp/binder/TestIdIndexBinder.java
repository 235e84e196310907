/*
 * Converts test ids to and from SNMP index segments, as strings going out and longs coming in,
 * through one shared instance.
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.IndexDataBinder;
import com.huawei.sqm.collector.adaption.snmp.InvalidIndexException;

import org.slf4j.LoggerFactory;

public final class TestIdIndexBinder implements IndexDataBinder {

    private static final TestIdIndexBinder INSTANCE = new TestIdIndexBinder();

    private TestIdIndexBinder() {
    }

    public static TestIdIndexBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object toIndexSegment(Object value) {
        // value must not be null; its toString becomes the segment, e.g. 42L gives "42".
        return value.toString();
    }

    @Override
    public Object parseIndexSegment(Object indexSegment) {
        long id = 0;
        try {
            // The segment must be a String. Text that is not a decimal long, such as "abc" or a
            // number above Long.MAX_VALUE, is logged and rethrown as InvalidIndexException with
            // the parse error as its cause.
            id = Long.parseLong((String) indexSegment);
        } catch (NumberFormatException e) {
            LoggerFactory.getLogger(TestIdIndexBinder.class).error("parseIndexSegment has NumberFormatException", e);
            throw new InvalidIndexException("parse testId from index failed", e);
        }

        return id;
    }
}
