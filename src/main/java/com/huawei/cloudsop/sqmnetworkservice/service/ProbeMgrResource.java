/*
 * Front for probe management. Each endpoint builds an HttpContext from the injected request and
 * response, then forwards its inputs, mostly unparsed strings, to the delegate method of the same
 * purpose and returns that result as JSON. Paged lists take a page query parameter and return a
 * Page, while a few endpoints return strings the delegate has already formatted. Numeric query
 * parameters bind to primitive longs, so a missing one becomes 0 rather than null.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeMgrResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.ExternalProbe;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResult;
import com.huawei.cloudsop.sqmnetworkservice.model.Page;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeInterface;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNTPInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.ProbeNtpParam;

import java.util.List;
import java.util.Map;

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
 * 探针管理资源: the probe management service the app tier calls. Parameters come as query
 * parameters, JSON values as JSON text; interfaces and probe keys come as a JSON body.
 */
@Component
@Path("/rest/svc/sqm_probemgr/v1/probemgr")
@Produces(MediaType.APPLICATION_JSON)
public class ProbeMgrResource {
    @Autowired
    private ProbeMgrResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    /**
     * page is passed on unparsed; the delegate defines its JSON layout.
     */
    @GET
    @javax.ws.rs.Path("/probes")
    public Page getList(@QueryParam("page") String page) throws ServiceException {
        return delegate.getList(context(), page);
    }

    @GET
    @javax.ws.rs.Path("/probeDetail")
    public Page getDetailList(@QueryParam("page") String page) throws ServiceException {
        return delegate.getDetailList(context(), page);
    }

    /**
     * id is primitive, so omitting it asks for probe 0; text that isn't a number fails binding
     * before the delegate runs.
     */
    @GET
    @javax.ws.rs.Path("/proInfo")
    public ExternalProbe getProInfo(@QueryParam("id") long id) throws ServiceException {
        return delegate.getProInfo(context(), id);
    }

    /**
     * The probe to update arrives as JSON text in the pro query parameter, not as a request body.
     */
    @PUT
    @javax.ws.rs.Path("/proInfo")
    public void updateProInfo(@QueryParam("pro") String pro) throws ServiceException {
        delegate.updateProInfo(context(), pro);
    }

    @GET
    @javax.ws.rs.Path("/interfaces")
    public Page getInterfaces(@QueryParam("page") String page) throws ServiceException {
        return delegate.getInterfaces(context(), page);
    }

    /**
     * ids is one string holding every id; splitting or parsing it is left to the delegate.
     */
    @DELETE
    @javax.ws.rs.Path("/interfaces")
    public void delInterface(@QueryParam("ids") String ids) throws ServiceException {
        delegate.delInterface(context(), ids);
    }

    /**
     * The parameter is declared as String, so the JSON body reaches the delegate as raw text and
     * is not mapped to an object here.
     */
    @POST
    @javax.ws.rs.Path("/interface")
    @Consumes(MediaType.APPLICATION_JSON)
    public void saveInterface(String param) throws ServiceException {
        delegate.saveInterface(context(), param);
    }

    /**
     * Same raw-body handling as saveInterface, on the same path but with PUT.
     */
    @PUT
    @javax.ws.rs.Path("/interface")
    @Consumes(MediaType.APPLICATION_JSON)
    public void updateInterface(String param) throws ServiceException {
        delegate.updateInterface(context(), param);
    }

    @GET
    @javax.ws.rs.Path("/probeInterfaceByIds")
    public List<ProbeInterface> getProbeInterfaceByIds(@QueryParam("idStr") String idStr) throws ServiceException {
        return delegate.getProbeInterfaceByIds(context(), idStr);
    }

    /**
     * probeId is taken as a String here, unlike the long ids elsewhere, so no numeric check
     * happens before the delegate.
     */
    @GET
    @javax.ws.rs.Path("/probeInterface")
    public List<Map<String, String>> getProbeInterface(@QueryParam("probeId") String probeId)
        throws ServiceException {
        return delegate.getProbeInterface(context(), probeId);
    }

    @GET
    @javax.ws.rs.Path("/onlineProbeAndifs")
    public Page getOnlineProbeAndifs(@QueryParam("page") String page) throws ServiceException {
        return delegate.getOnlineProbeAndifs(context(), page);
    }

    /**
     * Returns a string the delegate builds instead of a Page, unlike the online variant above.
     */
    @GET
    @javax.ws.rs.Path("/allProbeAndifs")
    public String getAllProbeAndifs(@QueryParam("page") String page) throws ServiceException {
        return delegate.getAllProbeAndifs(context(), page);
    }

    @GET
    @javax.ws.rs.Path("/onlineProbes")
    public Page getOnlineProbes(@QueryParam("page") String page) throws ServiceException {
        return delegate.getOnlineProbes(context(), page);
    }

    /**
     * The times and slotId are primitive longs; any one that is missing binds as 0 and reaches the
     * delegate as 0.
     */
    @GET
    @javax.ws.rs.Path("/proLineCharts")
    public String getProLineChart(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("type") String type, @QueryParam("startTime") long startTime,
        @QueryParam("endTime") long endTime, @QueryParam("slotId") long slotId) throws ServiceException {
        return delegate.getProLineChart(context(), externalProbeId, type, startTime, endTime, slotId);
    }

    @GET
    @javax.ws.rs.Path("/lineCharts")
    public String getLineChart(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("interfaceName") String interfaceName, @QueryParam("type") String type,
        @QueryParam("startTime") long startTime, @QueryParam("endTime") long endTime) throws ServiceException {
        return delegate.getLineChart(context(), externalProbeId, interfaceName, type, startTime, endTime);
    }

    /**
     * The result is a list of rows, each a list of strings, serialized as nested JSON arrays.
     */
    @GET
    @javax.ws.rs.Path("/ifAvgSpeed")
    public List<List<String>> getIfAvgSpeed(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("interfaceName") String interfaceName, @QueryParam("startTime") long startTime,
        @QueryParam("endTime") long endTime) throws ServiceException {
        return delegate.getIfAvgSpeed(context(), externalProbeId, interfaceName, startTime, endTime);
    }

    @GET
    @javax.ws.rs.Path("/ifByIpNotNulls")
    public Page getIfByIpNotNulls(@QueryParam("page") String page) throws ServiceException {
        return delegate.getIfByIpNotNulls(context(), page);
    }

    /**
     * The body arrives as raw JSON text, as with the interface endpoints.
     */
    @POST
    @javax.ws.rs.Path("/probeKey")
    @Consumes(MediaType.APPLICATION_JSON)
    public void saveProbeKey(String param) throws ServiceException {
        delegate.saveProbeKey(context(), param);
    }

    /**
     * time is the only input; if it is missing it binds as 0.
     */
    @POST
    @javax.ws.rs.Path("/allProbeKey")
    public void handleAllProbeKey(@QueryParam("time") long time) throws ServiceException {
        delegate.handleAllProbeKey(context(), time);
    }

    /**
     * vrfNameArr is one string passed on as is; the delegate decides how to split it.
     */
    @GET
    @javax.ws.rs.Path("/IfWithVrf")
    public String queryIfWithVrf(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("vrfNameArr") String vrfNameArr) throws ServiceException {
        return delegate.queryIfWithVrf(context(), externalProbeId, vrfNameArr);
    }

    /**
     * Unlike the other writes, the body is mapped into ProbeNtpParam, whose ntpInfo still holds
     * JSON text for the delegate to parse.
     */
    @POST
    @javax.ws.rs.Path("/ntpServer")
    @Consumes(MediaType.APPLICATION_JSON)
    public OperationResult operProbeNtpServer(ProbeNtpParam probeNtpParam) throws ServiceException {
        return delegate.operProbeNtpServer(context(), probeNtpParam);
    }

    /**
     * Returns the delegate's OperationResult, so callers get a result object rather than an empty
     * reply.
     */
    @DELETE
    @javax.ws.rs.Path("/ntpServer")
    public OperationResult delProbeNtpServer(@QueryParam("ntpInfoIds") String ntpInfoIds) throws ServiceException {
        return delegate.delProbeNtpServer(context(), ntpInfoIds);
    }

    @POST
    @javax.ws.rs.Path("/probeTimeZone")
    public OperationResult operProbeTimeZone(@QueryParam("externalProbeId") long externalProbeId,
        @QueryParam("timeZoneInfo") String timeZoneInfo) throws ServiceException {
        return delegate.operProbeTimeZone(context(), externalProbeId, timeZoneInfo);
    }

    @GET
    @javax.ws.rs.Path("/ntpclockInfo")
    public Page queryNtpClockInfoList(@QueryParam("page") String page) throws ServiceException {
        return delegate.queryNtpClockInfoList(context(), page);
    }

    /**
     * Fetches one NTP entry by its id; a missing ntpInfoId binds as 0.
     */
    @GET
    @javax.ws.rs.Path("/ntpInfo")
    public ProbeNTPInfo queryTheNtpClockInfoList(@QueryParam("ntpInfoId") long ntpInfoId) throws ServiceException {
        return delegate.queryTheNtpClockInfoList(context(), ntpInfoId);
    }

    /**
     * Takes no input and returns nothing; all of its work happens in the delegate.
     */
    @POST
    @javax.ws.rs.Path("/synall")
    public void synall() throws ServiceException {
        delegate.synall(context());
    }

    /**
     * Built fresh for each call, so the delegate always gets the request being served.
     */
    private HttpContext context() {
        return new HttpContext(request, response);
    }
}
