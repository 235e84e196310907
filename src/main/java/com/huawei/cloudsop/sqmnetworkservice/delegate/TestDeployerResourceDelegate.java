/*
 * Declares one call that takes a TaskReq, runs it as a deploy task and answers with a TaskResp.
 */
package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.TaskReq;
import com.huawei.cloudsop.sqmnetworkservice.model.TaskResp;

/**
 * 测试下发接口: runs a deploy task on an NE.
 */
public interface TestDeployerResourceDelegate {
    TaskResp distribute(HttpContext context, TaskReq taskReq) throws ServiceException;
}
