/*
 * Links a test id to the id of its super test; Lombok @Data generates the accessors, equals,
 * hashCode and toString.
 */
package com.syberel.srv.necollector.model;

import lombok.Data;

@Data
public class OwnerRelationVo {
    private long testId;
    /**
     * The -1 initializer is always overwritten, because the only constructor sets this field.
     */
    private long superTestId = -1L;

    public OwnerRelationVo(long testId, long superTestId) {
        this.testId = testId;
        this.superTestId = superTestId;
    }
}
