/*
 * Health-check endpoint that only writes an info log line. The call returns normally, without
 * throwing, whenever the service can run it, and it reads nothing from the request.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.SQMNetworkServiceHealthDelegate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 功能描述：网络服务健康检查接口
 *
 */
@Component
public class SQMNetworkServiceHealthDelegateImpl implements SQMNetworkServiceHealthDelegate {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQMNetworkServiceHealthDelegateImpl.class);

    @Override
    public void healthCheck(HttpContext context) throws ServiceException {
        LOGGER.info("this is emtpy method.");
    }
}
