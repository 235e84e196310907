package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.DerivedDataBinder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public final class DefaultPkgLossDataBinder implements DerivedDataBinder {

    private final static float PERCENT = 100.0F;
    private static final DefaultPkgLossDataBinder INSTANCE = new DefaultPkgLossDataBinder();

    // 隐藏默认构造方法
    private DefaultPkgLossDataBinder() {
    }

    public static DefaultPkgLossDataBinder inst() {
        return INSTANCE;
    }

    /**
     * @param data row map
     * @param prop modeled prop name
     * @return ((sentProbes - probeResponses) / sentProbes) *100
     */
    @Override
    public Object makeDerived(Map<String, Object> data, String prop) {
        // Both counters must be Longs. A missing response count, or a sent count that is missing
        // or not positive, gives null instead of a rate.
        Long succProbes = (Long) data.get("probeResponses");
        if (succProbes == null) {
            return null;
        }
        Long sendProbes = (Long) data.get("sentProbes");
        if (sendProbes == null || sendProbes <= 0) {
            return null;
        }
        // The success ratio is kept to 5 decimals with half-up rounding. For example, 1
        // of 3 responses gives 0.33333, so the loss is 0.66667 * 100, about 66.667.
        BigDecimal successRate = BigDecimal.valueOf(succProbes).divide(BigDecimal.valueOf(sendProbes), 5, RoundingMode.HALF_UP);
        return BigDecimal.valueOf(1).subtract(successRate).floatValue() * PERCENT;
    }

}
