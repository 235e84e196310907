/*
 * Returns service information as plain text by handing a new HttpContext to the delegate and
 * writing back its string unchanged.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.SQMNetworkServiceDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 服务信息资源
 */
@Component
@Path("/rest/sqmnetworkservice/v1/serviceinfo")
public class SQMNetworkServiceResource {
    @Autowired
    private SQMNetworkServiceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    /**
     * text/plain is set on the method because this class, unlike the probe resources, declares no
     * default media type. The string goes out as is, with no JSON wrapping.
     */
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public String getServiceInfo() throws ServiceException {
        return delegate.getServiceInfo(new HttpContext(request, response));
    }
}
