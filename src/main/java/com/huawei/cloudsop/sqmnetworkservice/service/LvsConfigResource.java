/*
 * Serves both LVS callbacks on GET and on POST. Heartbeat requests go to the delegate's heartBeat;
 * config sync requests go to syncLvsConfig, which gets the body parsed as LvsInfo for a POST and
 * null for a GET. No method here declares a checked exception.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.LvsConfigResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.HeartBeatResp;
import com.huawei.cloudsop.sqmnetworkservice.model.LvsInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.SyncLvsResp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * LVS回调资源: the heartbeat and configuration sync URLs this service registers with the north
 * access point, called by LVS with GET or POST.
 */
@Component
@Path("/rest/sqmnetworkservice/lvs")
public class LvsConfigResource {
    @Autowired
    private LvsConfigResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @GET
    @javax.ws.rs.Path("/heart-beat")
    @Produces(MediaType.APPLICATION_JSON)
    public HeartBeatResp heartBeat() {
        return delegate.heartBeat(new HttpContext(request, response));
    }

    @POST
    @javax.ws.rs.Path("/heart-beat")
    @Produces(MediaType.APPLICATION_JSON)
    public HeartBeatResp postHeartBeat() {
        // Reuses the GET handler, so both HTTP methods return the same heartbeat; any POST body is
        // ignored.
        return heartBeat();
    }

    @GET
    @javax.ws.rs.Path("/lvsconfig-sync")
    @Produces(MediaType.APPLICATION_JSON)
    public SyncLvsResp syncLvsConfig() {
        // A GET carries no body, so null stands for "no LvsInfo", and the delegate has to accept a
        // null argument on this path.
        return delegate.syncLvsConfig(new HttpContext(request, response), null);
    }

    @POST
    @javax.ws.rs.Path("/lvsconfig-sync")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public SyncLvsResp postSyncLvsConfig(LvsInfo lvsInfo) {
        // Unlike the GET variant, this passes the LvsInfo parsed from the JSON body.
        return delegate.syncLvsConfig(new HttpContext(request, response), lvsInfo);
    }
}
