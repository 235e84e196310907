/*
 * Endpoints for probe attachments. Each takes its inputs as strings from the path or query and
 * passes them unparsed, with an HttpContext, to one delegate method. Lists come back as Page
 * objects and getList as raw text, while saves and deletes return nothing. The class-level
 * @Produces makes every reply JSON.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeAttachMgrResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 探针附属资源: NQA servers, static routes, VRFs and locations of probes for the app tier. The
 * type in the path is the simple class name of the object (NqaServer, ProbeStaticRoute, ProbeVrf,
 * ProbeLocation); objects, ids and pages come as JSON text in query parameters.
 */
@Component
@Path("/rest/svc/sqm_probemgr/v1/probeattachmgr")
@Produces(MediaType.APPLICATION_JSON)
public class ProbeAttachMgrResource {
    @Autowired
    private ProbeAttachMgrResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    /**
     * page is JSON text from the query string; if the parameter is missing it arrives as null and
     * is passed on as is.
     */
    @GET
    @javax.ws.rs.Path("/NqaServers")
    public Page getNqaServers(@QueryParam("page") String page) throws ServiceException {
        return delegate.getNqaServers(context(), page);
    }

    @GET
    @javax.ws.rs.Path("/ProbeStaticRoutes")
    public Page getProbeStaticRoutes(@QueryParam("page") String page) throws ServiceException {
        return delegate.getProbeStaticRoutes(context(), page);
    }

    @GET
    @javax.ws.rs.Path("/ProbeVrfs")
    public Page getProbeVrf(@QueryParam("page") String page) throws ServiceException {
        return delegate.getProbeVrf(context(), page);
    }

    @GET
    @javax.ws.rs.Path("/DNSConfigs")
    public Page getDNSConfigs(@QueryParam("page") String page) throws ServiceException {
        return delegate.getDNSConfigs(context(), page);
    }

    /**
     * The object travels in the json query parameter rather than a body, so the caller has to
     * URL-encode it and it is subject to URL length limits.
     */
    @POST
    @javax.ws.rs.Path("/ProbeAttach/{type}")
    public void saveProbeAttach(@PathParam("type") String type, @QueryParam("json") String json)
        throws ServiceException {
        delegate.saveProbeAttach(context(), type, json);
    }

    /**
     * ids is JSON text as well; type picks the kind of attachment, with the same values as the
     * save path.
     */
    @DELETE
    @javax.ws.rs.Path("/ProbeAttach/{type}")
    public void delProbeAttach(@PathParam("type") String type, @QueryParam("ids") String ids)
        throws ServiceException {
        delegate.delProbeAttach(context(), type, ids);
    }

    /**
     * Returns the delegate's string unchanged, so the reply body is whatever text the delegate
     * builds, not a serialized object.
     */
    @GET
    @javax.ws.rs.Path("/List/{type}")
    public String getList(@PathParam("type") String type, @QueryParam("ids") String ids) throws ServiceException {
        return delegate.getList(context(), type, ids);
    }

    /**
     * Built fresh for each call, so each delegate call sees the request being served.
     */
    private HttpContext context() {
        return new HttpContext(request, response);
    }
}
