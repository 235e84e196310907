/*
 * Declares the health check; it returns nothing, so only a thrown ServiceException can report a
 * failed check.
 */
package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

/**
 * 健康检查接口
 */
public interface SQMNetworkServiceHealthDelegate {
    void healthCheck(HttpContext context) throws ServiceException;
}
