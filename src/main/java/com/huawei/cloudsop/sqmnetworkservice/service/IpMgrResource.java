/*
 * Single POST endpoint that hands a JSON DualIp body to the delegate, together with the current
 * request and response, and returns the delegate's OperationResultForIp as JSON. No routing logic
 * or checks happen in this class.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.IpMgrResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.DualIp;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResultForIp;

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
 * 采集器IP资源: the web UI saves the collector address here. The delegate appends this collector's
 * port to the path ({@code .../ipmgr/13808}).
 */
@Component
@Path("/rest/svc/sqm_probecollector/v1/ipmgr")
public class IpMgrResource {
    /**
     * Spring injects the delegate; without it every call would fail with a NullPointerException.
     */
    @Autowired
    private IpMgrResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public OperationResultForIp saveIp(DualIp ip) throws ServiceException {
        // A new HttpContext is built for each request, so the delegate sees the servlet request
        // and response of the call being served.
        return delegate.saveIp(new HttpContext(request, response), ip);
    }
}
