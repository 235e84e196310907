/*
 * Takes a test deployment request as JSON and hands it to the delegate with a new HttpContext. It
 * returns the delegate's TaskResp, which the framework serialises back to JSON.
 */
package com.huawei.cloudsop.sqmnetworkservice.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.TestDeployerResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.TaskReq;
import com.huawei.cloudsop.sqmnetworkservice.model.TaskResp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 测试下发资源: the test manager deploys TWAMP tests, reflectors and NQA tests on NEs here.
 */
@Component
@Path("/rest/sqmnetworkservice/v1/testdeployer")
public class TestDeployerResource {
    @Autowired
    private TestDeployerResourceDelegate delegate;

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @POST
    @javax.ws.rs.Path("/distribute")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public TaskResp distribute(TaskReq taskReq) throws ServiceException {
        return delegate.distribute(new HttpContext(request, response), taskReq);
    }
}
