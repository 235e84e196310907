/*
 * JAX-RS endpoint that takes a JSON SyncParam and returns the delegate's CollectResParam as JSON.
 * It only wraps the request and response into an HttpContext and passes both along.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.EvpnlinkInventorySyncDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.CollectResParam;
import com.huawei.cloudsop.sqmnetworkservice.model.SyncParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * EVPN链路资源同步资源: the traffic inventory collector asks here for an EVPN link sync to HFS.
 */
@Component
@Path("/rest/sqmnetworkservice/v1/evpnlink")
public class EvpnlinkInventorySyncResource {
    @Autowired
    private EvpnlinkInventorySyncDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @POST
    @javax.ws.rs.Path("/action/sync")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public CollectResParam sync(SyncParam req) throws ServiceException {
        // Any ServiceException from the delegate propagates unchanged, since nothing here catches
        // it.
        return delegate.sync(new HttpContext(request, response), req);
    }
}
