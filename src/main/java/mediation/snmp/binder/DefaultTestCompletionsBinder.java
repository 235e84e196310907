/*
 * Maps a stored test completion code to an EnumTestCompletions value through one shared instance.
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;
import com.huawei.sqm.common.EnumTestCompletions;

import java.util.Map;

public final class DefaultTestCompletionsBinder implements DerivedDataBinder {

    private static final DefaultTestCompletionsBinder INSTANCE = new DefaultTestCompletionsBinder();

    // 隐藏默认构造方法
    private DefaultTestCompletionsBinder() {
    }

    public static DefaultTestCompletionsBinder inst() {
        return INSTANCE;
    }

    /**
     * @param data row map
     * @param prop modeled prop name
     * @return (0:noResult 1:success 2:failure)
     */
    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        // The code is read under the key prop itself and must be an Integer; a missing value
        // counts as no result.
        Integer res = (Integer) data.get(prop);
        if (res == null) {
            return EnumTestCompletions.NO_RESULT;
        }
        if (res == 0) {
            return EnumTestCompletions.NO_RESULT;
        } else if (res == 1) {
            return EnumTestCompletions.SUCCESS;
        }

        // Any code other than 0 or 1, such as 2, 7 or a negative number, gives FAILURE.
        return EnumTestCompletions.FAILURE;
    }

}
