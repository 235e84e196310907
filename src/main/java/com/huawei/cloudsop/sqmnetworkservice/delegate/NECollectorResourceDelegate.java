package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.NeColParam;

/**
 * 网元采集接口: starts and stops the collection of a test on an NE, and deletes an NE's PM task.
 */
public interface NECollectorResourceDelegate {
    void start(HttpContext context, NeColParam param) throws ServiceException;

    void stop(HttpContext context, NeColParam param) throws ServiceException;

    void deletePm(HttpContext context, NeColParam param) throws ServiceException;
}
