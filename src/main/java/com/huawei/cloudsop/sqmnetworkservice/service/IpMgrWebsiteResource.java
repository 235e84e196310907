/*
 * Three UI endpoints. Each builds an HttpContext from the injected request and response and passes
 * it, with its parameters, to one delegate method; the results go back as JSON. The class holds no
 * state besides the injected objects.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.IpMgrResourceWebsiteDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResult;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 内外网IP界面资源: the web UI lists this host's addresses, saves the manager or collector address
 * (type 1 or 0, with an optional NAT address) and reads them back by type.
 */
@Component
@Path("/rest/sqm_probemgr/v1/ipmgr")
public class IpMgrWebsiteResource {
    @Autowired
    private IpMgrResourceWebsiteDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @GET
    @javax.ws.rs.Path("/iplist")
    @Produces(MediaType.APPLICATION_JSON)
    public List<String> getIpList() throws ServiceException {
        return delegate.getIpList(new HttpContext(request, response));
    }

    /**
     * Form fields bind by name. If the type field is absent it binds to the int default 0, the
     * same value as the collector type, while an absent ip or natIp arrives as null.
     */
    @POST
    @javax.ws.rs.Path("/save")
    @Produces(MediaType.APPLICATION_JSON)
    public OperationResult saveIp(@FormParam("type") int type, @FormParam("ip") String ip,
        @FormParam("natIp") String natIp) throws ServiceException {
        return delegate.saveIp(new HttpContext(request, response), type, ip, natIp);
    }

    /**
     * The literal /iplist and /save paths take precedence over this template. A type that isn't an
     * integer fails conversion before the delegate is called.
     */
    @GET
    @javax.ws.rs.Path("/{type}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<String> getIpByType(@PathParam("type") int type) throws ServiceException {
        return delegate.getIpByType(new HttpContext(request, response), type);
    }
}
