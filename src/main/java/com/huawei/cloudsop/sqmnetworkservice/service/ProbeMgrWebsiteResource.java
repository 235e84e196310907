/*
 * Maps the web UI's probe management calls onto a delegate, with one handler for each HTTP verb
 * and path. Each handler wraps the injected request and response in a new HttpContext. It passes
 * that context to the delegate along with any bound query or body values. It then returns the
 * delegate's string unchanged as the body, or nothing for void handlers. The handlers validate
 * nothing and parse no id lists.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeMgrResourceWebsiteDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.ExternalProbe;
import com.huawei.cloudsop.sqmnetworkservice.model.Param;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeInterface;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNTPClockVO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 探针管理界面资源: the web UI's probes, interfaces, charts, probe keys, NTP servers and time zones.
 * Lists take the query parameters curPageIndex, recNumPerPage and sort, every other query parameter
 * is a filter; ids are JSON arrays ("[1,2]"); objects come as a JSON body.
 */
@Component
@Path("/rest/sqm_probemgr/v1/probemgr")
@Produces(MediaType.APPLICATION_JSON)
public class ProbeMgrWebsiteResource {
    /**
     * Each handler is a one-line call to this delegate, so every new endpoint needs a matching
     * delegate method.
     */
    @Autowired
    private ProbeMgrResourceWebsiteDelegate delegate;

    /**
     * List handlers such as getList declare no query parameters, so any paging, sort or filter
     * value the delegate needs must reach it through this request.
     */
    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    /**
     * Method paths use the fully qualified javax.ws.rs.Path because the class-level Path is a
     * different type with the same simple name, and Java lets only one of the two be imported.
     */
    @GET
    @javax.ws.rs.Path("/probes")
    public String getList() throws ServiceException {
        return delegate.getList(context());
    }

    @GET
    @javax.ws.rs.Path("/probeDetail")
    public String getDetailList() throws ServiceException {
        return delegate.getDetailList(context());
    }

    /**
     * Under JAX-RS rules a missing id binds to 0 for a primitive long, so the delegate receives 0
     * and the call does not fail. The HTTP method tells GET and PUT on /proInfo apart.
     */
    @GET
    @javax.ws.rs.Path("/proInfo")
    public String getProInfo(@QueryParam("id") long id) throws ServiceException {
        return delegate.getProInfo(context(), id);
    }

    /**
     * The JSON body is bound to an ExternalProbe, and a void return gives an empty success reply.
     */
    @PUT
    @javax.ws.rs.Path("/proInfo")
    @Consumes(MediaType.APPLICATION_JSON)
    public void updateProInfo(ExternalProbe pro) throws ServiceException {
        delegate.updateProInfo(context(), pro);
    }

    @GET
    @javax.ws.rs.Path("/interfaces")
    public String getInterfaces() throws ServiceException {
        return delegate.getInterfaces(context());
    }

    /**
     * ids is forwarded as raw text, and an absent parameter arrives as null.
     */
    @DELETE
    @javax.ws.rs.Path("/interfaces")
    public void delInterface(@QueryParam("ids") String ids) throws ServiceException {
        delegate.delInterface(context(), ids);
    }

    /**
     * POST on /interface and PUT on the same path differ only in the delegate method that receives
     * the ProbeInterface.
     */
    @POST
    @javax.ws.rs.Path("/interface")
    @Consumes(MediaType.APPLICATION_JSON)
    public void saveInterface(ProbeInterface proIf) throws ServiceException {
        delegate.saveInterface(context(), proIf);
    }

    @PUT
    @javax.ws.rs.Path("/interface")
    @Consumes(MediaType.APPLICATION_JSON)
    public void updateInterface(ProbeInterface proIf) throws ServiceException {
        delegate.updateInterface(context(), proIf);
    }

    @GET
    @javax.ws.rs.Path("/probeInterfaceByIds")
    public String getProbeInterfaceByIds(@QueryParam("id") long id) throws ServiceException {
        return delegate.getProbeInterfaceByIds(context(), id);
    }

    @GET
    @javax.ws.rs.Path("/onlineProbeAndifs")
    public String getOnlineProbeAndifs() throws ServiceException {
        return delegate.getOnlineProbeAndifs(context());
    }

    @GET
    @javax.ws.rs.Path("/ifByIpNotNulls")
    public String getIfByIpNotNulls() throws ServiceException {
        return delegate.getIfByIpNotNulls(context());
    }

    /**
     * startTime and endTime are passed on with no range check, so an end before the start reaches
     * the delegate unchanged. /proLineCharts takes slotId where this handler takes interfaceName.
     */
    @GET
    @javax.ws.rs.Path("/lineCharts")
    public String getLineChart(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("interfaceName") String interfaceName, @QueryParam("type") String type,
        @QueryParam("startTime") long startTime, @QueryParam("endTime") long endTime) throws ServiceException {
        return delegate.getLineChart(context(), externalProbeId, interfaceName, type, startTime, endTime);
    }

    @GET
    @javax.ws.rs.Path("/proLineCharts")
    public String getProLineChart(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("type") String type, @QueryParam("startTime") long startTime,
        @QueryParam("endTime") long endTime, @QueryParam("slotId") long slotId) throws ServiceException {
        return delegate.getProLineChart(context(), externalProbeId, type, startTime, endTime, slotId);
    }

    @GET
    @javax.ws.rs.Path("/ifAvgSpeed")
    public String getIfAvgSpeed(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("interfaceName") String interfaceName, @QueryParam("startTime") long startTime,
        @QueryParam("endTime") long endTime) throws ServiceException {
        return delegate.getIfAvgSpeed(context(), externalProbeId, interfaceName, startTime, endTime);
    }

    @GET
    @javax.ws.rs.Path("/IfWithVrf")
    public String queryIfWithVrf(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("vrfNames") String vrfNames) throws ServiceException {
        return delegate.queryIfWithVrf(context(), externalProbeId, vrfNames);
    }

    /**
     * This write and the NTP writes below return the delegate's string as a body, while the
     * interface and probe updates above reply empty.
     */
    @POST
    @javax.ws.rs.Path("/probeKey")
    @Consumes(MediaType.APPLICATION_JSON)
    public String saveProbeKey(Param param) throws ServiceException {
        return delegate.saveProbeKey(context(), param);
    }

    @POST
    @javax.ws.rs.Path("/ntpClock")
    @Consumes(MediaType.APPLICATION_JSON)
    public String saveProbeNTPClock(ProbeNTPClockVO clockVO) throws ServiceException {
        return delegate.saveProbeNTPClock(context(), clockVO);
    }

    @PUT
    @javax.ws.rs.Path("/ntpClock")
    @Consumes(MediaType.APPLICATION_JSON)
    public String editNtpProbeNTPClock(ProbeNTPClockVO clockVO) throws ServiceException {
        return delegate.editNtpProbeNTPClock(context(), clockVO);
    }

    /**
     * Removal uses /ntpServer while saving and editing use /ntpClock, so a client must switch
     * paths between these writes.
     */
    @DELETE
    @javax.ws.rs.Path("/ntpServer")
    public String deleteNtpServer(@QueryParam("ids") String ids) throws ServiceException {
        return delegate.deleteNtpServer(context(), ids);
    }

    @GET
    @javax.ws.rs.Path("/ntpclockInfo")
    public String queryNTPClockInfo() throws ServiceException {
        return delegate.queryNTPClockInfo(context());
    }

    /**
     * Builds a new HttpContext on each handler call, and nothing is cached between calls.
     */
    private HttpContext context() {
        return new HttpContext(request, response);
    }
}
