/*
 * Declares one call that returns the service's information as a String.
 */
package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

/**
 * 服务信息接口
 */
public interface SQMNetworkServiceDelegate {
    String getServiceInfo(HttpContext context) throws ServiceException;
}
