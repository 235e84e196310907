/*
 * Declares how other services hand tasks over: one task per call through execute, or a whole list
 * in one call through batchExecute.
 */
package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.TheTaskDeployedToOtherService;

import java.util.List;

/**
 * 任务下发接口: other services hand configuration tasks for probes over here.
 */
public interface TaskExecutorResourceDelegate {
    void execute(HttpContext context, TheTaskDeployedToOtherService taskDeployedToOtherService)
        throws ServiceException;

    void batchExecute(HttpContext context, List<TheTaskDeployedToOtherService> taskDeployedToOtherServices)
        throws ServiceException;
}
