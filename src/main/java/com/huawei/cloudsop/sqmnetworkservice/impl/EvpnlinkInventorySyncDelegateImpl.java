/*
 * Spring component that hands an EVPN link inventory sync request to the collector service and
 * returns that service's result unchanged.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.EvpnlinkInventorySyncDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.CollectResParam;
import com.huawei.cloudsop.sqmnetworkservice.model.SyncParam;
import com.syberel.srv.invcollector.ipran.InvCollectorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class EvpnlinkInventorySyncDelegateImpl implements EvpnlinkInventorySyncDelegate {

    /**
     * The bean is resolved by the name collectorService, so renaming that bean breaks injection
     * here.
     */
    @Autowired
    @Qualifier("collectorService")
    private InvCollectorService invCollectorService;

    /**
     * The HTTP context is ignored; only the sync request reaches the collector.
     */
    public CollectResParam sync(HttpContext context, SyncParam req) {
        return invCollectorService.sync(req);
    }
}
