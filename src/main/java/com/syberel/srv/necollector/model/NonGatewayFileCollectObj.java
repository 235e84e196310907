/*
 * Bundles a TWAMP test with its network element, non-gateway NE configuration and PM entry so they
 * can be passed on as one MibCollectObj. The interface's id and period come from the test, and
 * each has a zero fallback so a partly built object can still be asked for them.
 */
package com.syberel.srv.necollector.model;

import com.huawei.sqm.common.MibCollectObj;
import com.huawei.sqm.common.Test;
import com.huawei.sqm.network.inventory.NetworkElement;
import com.huawei.sqm.network.inventory.NonGatewayNEConfig;
import com.huawei.sqm.network.test.TwampTest;
import com.syberel.srv.necollector.adaption.entity.PMEntry;

import java.util.Optional;

public class NonGatewayFileCollectObj implements MibCollectObj {
    private TwampTest test;

    private NetworkElement ne;

    private NonGatewayNEConfig config;

    private PMEntry pm;

    @Override
    public long getId() {
        // Returns the test's id, or 0 when no test has been set.
        return Optional.ofNullable(test).map(Test::getId).orElse(0L);
    }

    @Override
    public long getPeriod() {
        // Returns the frequency from the test's extension, or 0 when either the test or its
        // extension is null.
        return Optional.ofNullable(test).filter(tes -> tes.getTestExt() != null)
                .map(tes -> tes.getTestExt().getFrequency()).orElse(0);
    }

    public TwampTest getTest() {
        return test;
    }

    public NetworkElement getNe() {
        return ne;
    }

    public NonGatewayNEConfig getConfig() {
        return config;
    }

    public PMEntry getPm() {
        return pm;
    }

    public void setTest(TwampTest test) {
        this.test = test;
    }

    public void setNe(NetworkElement ne) {
        this.ne = ne;
    }

    public void setConfig(NonGatewayNEConfig config) {
        this.config = config;
    }

    public void setPm(PMEntry pm) {
        this.pm = pm;
    }
}
