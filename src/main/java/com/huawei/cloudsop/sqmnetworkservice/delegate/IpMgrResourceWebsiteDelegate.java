package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.OperationResult;

import java.util.List;

/**
 * 内外网IP界面接口: the addresses of this host, and the manager and collector addresses saved by
 * type, for the web UI.
 */
public interface IpMgrResourceWebsiteDelegate {
    List<String> getIpList(HttpContext context) throws ServiceException;

    OperationResult saveIp(HttpContext context, int type, String ip, String natIp) throws ServiceException;

    List<String> getIpByType(HttpContext context, int type) throws ServiceException;
}
