/*
 * Serves the web UI's image, upgrade and rollback views by forwarding each call to one delegate
 * with a new HttpContext. Unlike the app-tier upgrade resource, it binds no paging parameter.
 * Anything the delegate needs beyond the declared query values therefore has to come from the
 * request. Writes pass ids as raw strings and return either nothing or the delegate's string.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeUpgradeResourceWebsiteDelegate;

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
 * 探针升级界面资源: the web UI's probe images and upgrades. An image is uploaded as multipart form
 * data in slices (fields upload-type, upload-name, upload-path, upload-total, upload-index and the
 * part upload), read by the app tier from the request itself; versionInt -1 marks an atom image.
 * Ids are JSON arrays ("[1,2]"), an image id a plain number.
 */
@Component
@Path("/rest/sqm_probemgr/v1/upgrade")
@Produces(MediaType.APPLICATION_JSON)
public class ProbeUpgradeWebsiteResource {
    @Autowired
    private ProbeUpgradeResourceWebsiteDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @GET
    @javax.ws.rs.Path("/ghoFiles")
    public String imageFileInfoList() throws ServiceException {
        return delegate.imageFileInfoList(context());
    }

    /**
     * No body parameter is declared, so nothing in this handler consumes the multipart stream.
     * Under JAX-RS rules an absent versionInt binds as 0, not -1.
     */
    @POST
    @javax.ws.rs.Path("/ghoFiles")
    public String handleMultiFileUpload(@QueryParam("versionInt") long versionInt) throws ServiceException {
        return delegate.handleMultiFileUpload(context(), versionInt);
    }

    /**
     * Takes a single ghoFileId where the app-tier delete takes ghoFileIds, and the string is
     * passed on without parsing.
     */
    @DELETE
    @javax.ws.rs.Path("/ghoFiles")
    public void batchdeleteGhost(@QueryParam("ghoFileId") String ghoFileId) throws ServiceException {
        delegate.batchdeleteGhost(context(), ghoFileId);
    }

    @GET
    @javax.ws.rs.Path("/logs")
    public String logList() throws ServiceException {
        return delegate.logList(context());
    }

    @GET
    @javax.ws.rs.Path("/probes")
    public String probeList(@QueryParam("ghoFileId") String ghoFileId) throws ServiceException {
        return delegate.probeList(context(), ghoFileId);
    }

    @POST
    @javax.ws.rs.Path("/probes")
    public void upgradeAllProbes(@QueryParam("ghoFileId") String ghoFileId) throws ServiceException {
        delegate.upgradeAllProbes(context(), ghoFileId);
    }

    /**
     * POST on /probes upgrades every probe, while this path limits the upgrade to the ids given.
     * Both identify the image by ghoFileId.
     */
    @POST
    @javax.ws.rs.Path("/probes/section")
    public void upgrade(@QueryParam("ghoFileId") String ghoFileId, @QueryParam("ids") String ids)
        throws ServiceException {
        delegate.upgrade(context(), ghoFileId, ids);
    }

    @GET
    @javax.ws.rs.Path("/rollback")
    public String rebackProbeList() throws ServiceException {
        return delegate.rebackProbeList(context());
    }

    @POST
    @javax.ws.rs.Path("/rollback")
    public void rebackProbes(@QueryParam("ids") String ids) throws ServiceException {
        delegate.rebackProbes(context(), ids);
    }

    private HttpContext context() {
        return new HttpContext(request, response);
    }
}
