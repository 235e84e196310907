package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.DualIp;

import java.util.List;

/**
 * 探针管理IP接口: stores the manager and collector addresses, and reads them back by type.
 */
public interface ProbeIpMgrResourceDelegate {
    List<String> getIpByType(HttpContext context, int type) throws ServiceException;

    String saveIp(HttpContext context, DualIp ip) throws ServiceException;
}
