package com.syberel.cbb.caculator.active;

import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.common.Test;

/**
 * Tells whether a result value is over its test's threshold for an indicator. The thresholds come
 * with the test definition ({@link TestCache}).
 */
public class OverThresholdUtil {
    /**
     * Counts a value against the test's threshold for an indicator.
     *
     * @param testType the test type
     * @param testId the test id
     * @param value the result value
     * @param indicatorId the indicator the value belongs to
     * @return 1 when the value is above the threshold, else 0 (also when the test or its threshold
     *     is unknown)
     */
    public int computeOverThreshold(EnumTestType testType, long testId, double value, int indicatorId) {
        Test test = TestCache.INSTANCE.getTest(testType, testId);
        if (test == null || test.getThresholds() == null) {
            return 0;
        }
        Double threshold = test.getThresholds().get(indicatorId);
        return threshold != null && value > threshold ? 1 : 0;
    }
}
