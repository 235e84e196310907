/*
 * Answers a health check by passing a new HttpContext to the delegate. The handler returns void,
 * so a normal return gives an empty success reply, and a ServiceException from the delegate
 * propagates out of the handler.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.SQMNetworkServiceHealthDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 健康检查资源
 */
@Component
@Path("/rest/sqmnetworkservice/v1/health")
public class SQMNetworkServiceHealthResource {
    @Autowired
    private SQMNetworkServiceHealthDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @GET
    public void healthCheck() throws ServiceException {
        delegate.healthCheck(new HttpContext(request, response));
    }
}
