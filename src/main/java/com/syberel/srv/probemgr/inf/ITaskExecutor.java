package com.syberel.srv.probemgr.inf;

import com.huawei.sqm.platform.deploy.TaskDeployedToOtherService;

/**
 * 任务执行者，探针管理器不关心任务具体内容，不关心是业务执行任务，还是基础平台提交任务，统一调用接口执行
 * 
 */
public interface ITaskExecutor
{
    /**
     * 
     * 下放一个SPE任务
     * 
     * @param task
     */
    void deploy(TaskDeployedToOtherService task);
}
