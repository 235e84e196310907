/*
 * Two endpoints over the probe-facing address store. A GET by numeric type returns a list of
 * address strings, and POST /save takes a JSON DualIp and returns the delegate's String reply.
 * Both wrap the current request and response in an HttpContext first.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeIpMgrResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.DualIp;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 探针管理IP资源: the manager and collector addresses probes are told, saved and read by type.
 */
@Component
@Path("/rest/svc/sqm_probemgr/v1/ipmgr")
public class ProbeIpMgrResource {
    @Autowired
    private ProbeIpMgrResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    /**
     * The literal /save path takes precedence over this template. A type that isn't an integer
     * fails conversion before the delegate runs.
     */
    @GET
    @javax.ws.rs.Path("/{type}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<String> getIpByType(@PathParam("type") int type) throws ServiceException {
        return delegate.getIpByType(new HttpContext(request, response), type);
    }

    @POST
    @javax.ws.rs.Path("/save")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String saveIp(DualIp ip) throws ServiceException {
        // Unlike the save in IpMgrResource, this returns a plain String rather than a result
        // object.
        return delegate.saveIp(new HttpContext(request, response), ip);
    }
}
