/*
 * Three POST endpoints take a JSON NeColParam and forward it, with the current request and
 * response, to the matching delegate method. They return void, so a call that completes gets a 204
 * response with no body, and a failure surfaces as a ServiceException.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.NECollectorResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.NeColParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 网元采集资源: the test manager starts and stops test collection on NEs here. The delegate appends
 * this collector's index to the path ({@code .../necollector/0}).
 */
@Component
@Path("/rest/sqmnetworkservice/v1/necollector")
public class NECollectorResource {
    @Autowired
    private NECollectorResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @POST
    @javax.ws.rs.Path("/start")
    @Consumes(MediaType.APPLICATION_JSON)
    public void start(NeColParam param) throws ServiceException {
        // Start and stop take the same parameter type, and nothing here stops a stop from arriving
        // before its start; the delegate and the caller handle the ordering.
        delegate.start(new HttpContext(request, response), param);
    }

    @POST
    @javax.ws.rs.Path("/stop")
    @Consumes(MediaType.APPLICATION_JSON)
    public void stop(NeColParam param) throws ServiceException {
        delegate.stop(new HttpContext(request, response), param);
    }

    @POST
    @javax.ws.rs.Path("/deletePm")
    @Consumes(MediaType.APPLICATION_JSON)
    public void deletePm(NeColParam param) throws ServiceException {
        // Shares the parameter type with start and stop; the delegate decides which fields it
        // reads.
        delegate.deletePm(new HttpContext(request, response), param);
    }
}
