/*
 * Accepts tasks as JSON bodies and forwards them to the delegate with a new HttpContext. /execute
 * takes one task per call and /batchexecute takes a whole list. Neither handler returns a body.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.TaskExecutorResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.TheTaskDeployedToOtherService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 任务下发资源: a task (or a list of them) for a probe, queued until the probe pulls it.
 */
@Component
@Path("/rest/sqmnetworkservice/v1/taskexecutor")
public class TaskExecutorResource {
    @Autowired
    private TaskExecutorResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    /**
     * The body is bound to one task object, and a void return gives an empty success reply.
     */
    @POST
    @javax.ws.rs.Path("/execute")
    @Consumes(MediaType.APPLICATION_JSON)
    public void execute(TheTaskDeployedToOtherService task) throws ServiceException {
        delegate.execute(new HttpContext(request, response), task);
    }

    /**
     * The JSON array is bound to a list and passed on whole, so an empty array reaches the
     * delegate as an empty list and is not rejected here.
     */
    @POST
    @javax.ws.rs.Path("/batchexecute")
    @Consumes(MediaType.APPLICATION_JSON)
    public void batchExecute(List<TheTaskDeployedToOtherService> tasks) throws ServiceException {
        delegate.batchExecute(new HttpContext(request, response), tasks);
    }
}
