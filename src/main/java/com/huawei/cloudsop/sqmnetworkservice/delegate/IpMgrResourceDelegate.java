package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.DualIp;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResultForIp;

/**
 * 采集器IP接口: saves the address of this collector instance with the probe manager.
 */
public interface IpMgrResourceDelegate {
    OperationResultForIp saveIp(HttpContext context, DualIp ip) throws ServiceException;
}
