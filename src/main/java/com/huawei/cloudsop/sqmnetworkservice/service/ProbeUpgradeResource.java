/*
 * Exposes probe image, upgrade and rollback operations by forwarding each call to one delegate
 * with a new HttpContext. Every input comes as a query parameter, including on POST and DELETE. No
 * handler declares @Consumes or an entity parameter, so a request body is never bound. Most
 * handlers return the delegate's string as JSON. The rollback list instead returns a Page object
 * for the framework to serialise, and the two FTP lookups answer in plain text.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeUpgradeResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 探针升级资源: probe images, upgrades and rollbacks for the app tier. Pages, ids and images come
 * as JSON text in query parameters; the upgrade check of the app tier asks {@code v1/upgrade} for
 * the same list as {@code v1/upgrade/probes}. (The path stops short of v1, which the other probe
 * management resources have as the parent of theirs.)
 */
@Component
@Path("/rest/svc/sqm_probemgr")
@Produces(MediaType.APPLICATION_JSON)
public class ProbeUpgradeResource {
    /**
     * This is the only collaborator, and the handlers add no logic around its calls.
     */
    @Autowired
    private ProbeUpgradeResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    /**
     * page is not parsed here, and an absent page arrives as null.
     */
    @GET
    @javax.ws.rs.Path("/v1/upgrade/ghoFiles")
    public String imageFileInfoList(@QueryParam("page") String page) throws ServiceException {
        return delegate.imageFileInfoList(context(), page);
    }

    /**
     * The image record comes in the query parameter named entity and is passed on as a single
     * string.
     */
    @POST
    @javax.ws.rs.Path("/v1/upgrade/ghoFiles")
    public void saveImageFileInfo(@QueryParam("entity") String imageFileInfo) throws ServiceException {
        delegate.saveImageFileInfo(context(), imageFileInfo);
    }

    @DELETE
    @javax.ws.rs.Path("/v1/upgrade/ghoFiles")
    public void batchdeleteGhost(@QueryParam("ghoFileIds") String ghoFileIds) throws ServiceException {
        delegate.batchdeleteGhost(context(), ghoFileIds);
    }

    /**
     * The Integer result is written using the class's JSON media type rather than as text.
     */
    @GET
    @javax.ws.rs.Path("/v1/upgrade/existsImage")
    public Integer existsImage(@QueryParam("imageName") String imageName, @QueryParam("version") String version)
        throws ServiceException {
        return delegate.existsImage(context(), imageName, version);
    }

    @GET
    @javax.ws.rs.Path("/v1/upgrade/logs")
    public String logList(@QueryParam("page") String page) throws ServiceException {
        return delegate.logList(context(), page);
    }

    @GET
    @javax.ws.rs.Path("/v1/upgrade/probes")
    public String probeList(@QueryParam("page") String page, @QueryParam("ghoFileId") String ghoFileId)
        throws ServiceException {
        return delegate.probeList(context(), page, ghoFileId);
    }

    /**
     * Calls the same delegate method with the same arguments as /v1/upgrade/probes, so the two
     * paths stay identical unless this line changes.
     */
    @GET
    @javax.ws.rs.Path("/v1/upgrade")
    public String upgradeProbeList(@QueryParam("page") String page, @QueryParam("ghoFileId") String ghoFileId)
        throws ServiceException {
        return delegate.probeList(context(), page, ghoFileId);
    }

    /**
     * userName is taken from the query string and passed on as given. This class does not compare
     * it with the request's own identity.
     */
    @POST
    @javax.ws.rs.Path("/v1/upgrade/probes")
    public void upgradeAllProbes(@QueryParam("ghoFileId") String ghoFileId, @QueryParam("userName") String userName)
        throws ServiceException {
        delegate.upgradeAllProbes(context(), ghoFileId, userName);
    }

    /**
     * Upgrades only the probes in idsStr, where the POST one path up targets all probes for the
     * image.
     */
    @POST
    @javax.ws.rs.Path("/v1/upgrade/probes/section")
    public void upgradeProbes(@QueryParam("ghoFileId") String ghoFileId, @QueryParam("idsStr") String idsStr,
        @QueryParam("userName") String userName) throws ServiceException {
        delegate.upgradeProbes(context(), ghoFileId, idsStr, userName);
    }

    /**
     * Returns a Page object, which the framework's JSON provider serialises, rather than a
     * prebuilt string.
     */
    @GET
    @javax.ws.rs.Path("/v1/rollback")
    public Page rebackProbeList(@QueryParam("page") String page) throws ServiceException {
        return delegate.rebackProbeList(context(), page);
    }

    @POST
    @javax.ws.rs.Path("/v1/rollback")
    public void rebackProbe(@QueryParam("idsStr") String idsStr, @QueryParam("userName") String userName)
        throws ServiceException {
        delegate.rebackProbe(context(), idsStr, userName);
    }

    @GET
    @javax.ws.rs.Path("/v1/upgrade/ftpuser")
    @Produces(MediaType.TEXT_PLAIN)
    public String getFtpuser() throws ServiceException {
        return delegate.getFtpuser(context());
    }

    @GET
    @javax.ws.rs.Path("/v1/upgrade/ftppath")
    @Produces(MediaType.TEXT_PLAIN)
    public String getFtpPath() throws ServiceException {
        return delegate.getFtpPath(context());
    }

    private HttpContext context() {
        return new HttpContext(request, response);
    }
}
