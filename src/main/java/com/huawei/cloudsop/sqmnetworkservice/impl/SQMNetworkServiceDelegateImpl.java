/*
 * Answers the service-info request with a fixed identifying string, with no state and no
 * dependencies.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.SQMNetworkServiceDelegate;

import org.springframework.stereotype.Component;

@Component
public class SQMNetworkServiceDelegateImpl implements
		SQMNetworkServiceDelegate {

	@Override
	public String getServiceInfo(HttpContext context) throws ServiceException {
		return "SQMNetworkService!";
	}


}
