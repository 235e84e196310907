/*
 * Declares one call that syncs EVPN link inventory: the caller sends a SyncParam and gets the
 * collected resources back as a CollectResParam.
 */
package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.CollectResParam;
import com.huawei.cloudsop.sqmnetworkservice.model.SyncParam;

/**
 * EVPN链路资源同步接口
 */
public interface EvpnlinkInventorySyncDelegate {
    CollectResParam sync(HttpContext context, SyncParam req) throws ServiceException;
}
