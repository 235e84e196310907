package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

/**
 * 探针升级界面接口: the web UI's image upload (multipart, read from the request itself), image list
 * and delete, upgrades and rollbacks, checked and logged by the app tier.
 */
public interface ProbeUpgradeResourceWebsiteDelegate {
    String imageFileInfoList(HttpContext context) throws ServiceException;

    String handleMultiFileUpload(HttpContext context, long versionInt) throws ServiceException;

    void batchdeleteGhost(HttpContext context, String ghoFileIds) throws ServiceException;

    String logList(HttpContext context) throws ServiceException;

    String probeList(HttpContext context, String ghoFileId) throws ServiceException;

    void upgradeAllProbes(HttpContext context, String ghoFileId) throws ServiceException;

    void upgrade(HttpContext context, String ghoFileId, String ids) throws ServiceException;

    String rebackProbeList(HttpContext context) throws ServiceException;

    void rebackProbes(HttpContext context, String ids) throws ServiceException;
}
