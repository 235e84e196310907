/*
 * Describes a TWAMP test from the sending side, storing values through plain setters without
 * checks. srcTestId is a primitive long that reads 0 when never set, while ifIndex is a boxed
 * Integer that reads null, so an unset interface index stays distinct from index 0.
 */
package com.huawei.sqm.network.test;

import com.huawei.sqm.common.EnumSenderType;
import com.huawei.sqm.common.Test;

/**
 * A TWAMP test run by the sender on the source NE towards a reflector.
 */
public class TwampTest extends Test {
    private long srcTestId;

    /**
     * Stays null until set.
     */
    private EnumSenderType senderType;

    private String targetAddress;

    private Integer ifIndex;

    public long getSrcTestId() {
        return srcTestId;
    }

    public void setSrcTestId(long srcTestId) {
        this.srcTestId = srcTestId;
    }

    public EnumSenderType getSenderType() {
        return senderType;
    }

    public void setSenderType(EnumSenderType senderType) {
        this.senderType = senderType;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public Integer getIfIndex() {
        return ifIndex;
    }

    public void setIfIndex(Integer ifIndex) {
        this.ifIndex = ifIndex;
    }
}
