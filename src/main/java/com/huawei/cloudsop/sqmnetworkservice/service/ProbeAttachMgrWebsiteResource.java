package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeAttachMgrResourceWebsiteDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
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
 * 探针附属资源界面资源: the web UI's NQA servers, static routes, VRFs and locations. The type in the
 * path is NqaServer, ProbeStaticRoute, ProbeVrf or ProbeLocation; a save takes the object as a JSON
 * body, a delete the ids as a JSON array ("[1,2]"); lists take paging and filters as query
 * parameters.
 */
@Component
@Path("/rest/sqm_probemgr/v1/probeattachmgr")
@Produces(MediaType.APPLICATION_JSON)
public class ProbeAttachMgrWebsiteResource {
    @Autowired
    private ProbeAttachMgrResourceWebsiteDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @GET
    @javax.ws.rs.Path("/NqaServers")
    public String getNqaServers() throws ServiceException {
        return delegate.getNqaServers(context(request));
    }

    @GET
    @javax.ws.rs.Path("/ProbeStaticRoutes")
    public String getProbeStaticRoutes() throws ServiceException {
        return delegate.getProbeStaticRoutes(context(request));
    }

    @GET
    @javax.ws.rs.Path("/ProbeVrfs")
    public String getProbeVrf() throws ServiceException {
        return delegate.getProbeVrf(context(request));
    }

    @GET
    @javax.ws.rs.Path("/DNSConfigs")
    public String getDNSConfigs() throws ServiceException {
        return delegate.getDNSConfigs(context(request));
    }

    /**
     * The delegate reads the body through the request's reader; the servlet stream is already
     * opened by the REST framework, so the reader is made over that stream.
     */
    @POST
    @javax.ws.rs.Path("/ProbeAttach/{type}")
    public void saveProbeAttach(@PathParam("type") String type) throws ServiceException {
        HttpServletRequest bodyRequest = new HttpServletRequestWrapper(request) {
            @Override
            public BufferedReader getReader() throws IOException {
                Charset charset = getCharacterEncoding() == null
                    ? StandardCharsets.UTF_8 : Charset.forName(getCharacterEncoding());
                return new BufferedReader(new InputStreamReader(getInputStream(), charset));
            }
        };
        delegate.saveProbeAttach(context(bodyRequest), type, null);
    }

    @DELETE
    @javax.ws.rs.Path("/ProbeAttach/{type}")
    public void delProbeAttach(@PathParam("type") String type, @QueryParam("ids") String ids)
        throws ServiceException {
        delegate.delProbeAttach(context(request), type, ids);
    }

    private HttpContext context(HttpServletRequest httpRequest) {
        return new HttpContext(httpRequest, response);
    }
}
