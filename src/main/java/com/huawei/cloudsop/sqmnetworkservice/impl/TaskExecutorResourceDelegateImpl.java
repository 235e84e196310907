/*
 * Receives tasks deployed by another service and hands each one to RpcProcessor.deploy. Each
 * incoming REST model object is converted into the platform's TaskDeployedToOtherService by
 * serializing it to JSON and parsing it back, because the two are distinct classes. A batch is
 * converted with one array parse and then deployed in list order.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.TaskExecutorResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.TheTaskDeployedToOtherService;
import com.huawei.sqm.platform.deploy.TaskDeployedToOtherService;
import com.syberel.srv.probemgr.rpcprocessor.RpcProcessor;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.List;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 接收下发的任务，处理任务
 *
 */
@Component
public class TaskExecutorResourceDelegateImpl implements TaskExecutorResourceDelegate {

    @Autowired
    private RpcProcessor rpcProcessor;

    @Override
    public void execute(HttpContext context, TheTaskDeployedToOtherService taskDeployedToOtherService) throws ServiceException {
        String taskStr = JsonUtil.toJson(taskDeployedToOtherService);
        TaskDeployedToOtherService task = JsonUtil.fromJson(taskStr, TaskDeployedToOtherService.class);
        rpcProcessor.deploy(task);
    }

    @Override
    public void batchExecute(HttpContext context, List<TheTaskDeployedToOtherService> taskDeployedToOtherServices) throws ServiceException {

        // size() is the first call on the list, so a null list throws NullPointerException here.
        // This line logs the batch size at error level.
        LoggerFactory.getLogger(TaskExecutorResourceDelegateImpl.class).error("batchExecute" + taskDeployedToOtherServices.size());

        String taskStr = JsonUtil.toJson(taskDeployedToOtherServices);

        TaskDeployedToOtherService[] tasks = JsonUtil.fromJson(taskStr, TaskDeployedToOtherService[].class);

        // Tasks are deployed one at a time in list order. If a deploy throws, the later tasks are
        // not deployed, and nothing here reverses the earlier ones.
        for (TaskDeployedToOtherService task : tasks) {
            rpcProcessor.deploy(task);
        }
    }
}
