/*
 * Callback contract for probe state changes; only onLine may throw ServiceException, so offLine
 * implementations cannot pass a checked failure up.
 */
package com.syberel.srv.probemgr.listener;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;

public interface Listener
{
    /**
     * 探针上线通知
     * 
     */
    void onLine(String externalProbeId, EnumProbeClass className)
        throws ServiceException;
    
    void offLine(String externalProbeId, EnumProbeClass className);
    
    boolean isReliability();
}
