/*
 * Turns a boolean flag into an SNMP Integer32 through one shared instance.
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.ReadWriteDataBinder;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

public final class FragmentableBinder implements ReadWriteDataBinder {

    private static final FragmentableBinder INSTANCE = new FragmentableBinder();

    private FragmentableBinder() {

    }

    public static FragmentableBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object parseVariable(Variable variable) {
        // Reading gives null for every variable.
        return null;
    }

    @Override
    public Variable toVariable(Object value) {
        // The value is unboxed, so it must be a non-null Boolean: true sends 1 and false sends 0.
        boolean isTrunc = (boolean) value;
        if (isTrunc) {
            return new Integer32(1);
        } else {
            return new Integer32(0);
        }
    }

}
