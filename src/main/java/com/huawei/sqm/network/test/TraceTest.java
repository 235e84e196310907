package com.huawei.sqm.network.test;

import com.huawei.sqm.common.Test;

/**
 * A trace test run by the source NE towards a destination.
 */
public class TraceTest extends Test {
    private String destUrl;

    private boolean sendPktBeFragmented;

    /**
     * Owner name of the test on the NE.
     */
    private String testPrefix;

    public String getDestUrl() {
        return destUrl;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    public boolean isSendPktBeFragmented() {
        return sendPktBeFragmented;
    }

    public void setSendPktBeFragmented(boolean sendPktBeFragmented) {
        this.sendPktBeFragmented = sendPktBeFragmented;
    }

    public String getTestPrefix() {
        return testPrefix;
    }

    public void setTestPrefix(String testPrefix) {
        this.testPrefix = testPrefix;
    }
}
