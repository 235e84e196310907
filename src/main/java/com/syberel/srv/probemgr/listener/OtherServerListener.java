/*
 * Notifies another service over REST when a probe goes online or offline, using a reliability flag
 * and two URLs that are set through setters. Both notifications share one GET helper, which treats
 * any response other than the text "ok" as a failure. An online failure reaches the caller as a
 * ServiceException, while an offline failure is only logged.
 */
package com.syberel.srv.probemgr.listener;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.syberel.cbb.common.api.RestSender;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtherServerListener implements Listener
{
    
    private static final Logger LOGGER = LoggerFactory.getLogger(OtherServerListener.class);
    
    private boolean reliability;
    
    private String onLineUrl;
    
    private String offLineUrl;
    
    @Override
    public void onLine(String externalProbeId, EnumProbeClass className)
        throws ServiceException
    {
        notify(onLineUrl, externalProbeId, className);
    }
    
    /**
     * Adds probeId and probeClass as query parameters to the URL; a null response also fails the
     * "ok" check and throws.
     */
    private void notify(String url, String externalProbeId, EnumProbeClass className)
        throws ServiceException
    {
        String response = RestSender.get(url + "?probeId=" + externalProbeId + "&probeClass=" + className, null);
        if (!"ok".equals(response))
        {
            throw new ServiceException("the response is " + response);
        }
    }
    
    @Override
    public boolean isReliability()
    {
        return reliability;
    }
    
    @Override
    public void offLine(String externalProbeId, EnumProbeClass className)
    {
        // A null or empty offLineUrl turns offline notification off.
        if (StringUtils.isEmpty(offLineUrl))
        {
            return;
        }
        try
        {
            notify(offLineUrl, externalProbeId, className);
        }
        catch (ServiceException e)
        {
            LOGGER.error("offLine notify error", e);
        }
    }
    
    public void setReliability(boolean reliability)
    {
        this.reliability = reliability;
    }
    
    public void setOnLineUrl(String onLineUrl)
    {
        this.onLineUrl = onLineUrl;
    }
    
    public void setOffLineUrl(String offLineUrl)
    {
        this.offLineUrl = offLineUrl;
    }
    
}
