/*
 * Declares the service-tier upgrade calls: image records are listed, saved, checked and deleted,
 * then an image is pushed to chosen probes or to all probes, and chosen probes can be rolled back.
 * Each upgrade and rollback carries the acting user's name.
 */
package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.Page;

/**
 * 探针升级接口: probe images, upgrades and rollbacks deployed to the probes, their logs, and the
 * FTP account probes fetch images with.
 */
public interface ProbeUpgradeResourceDelegate {
    Page rebackProbeList(HttpContext context, String pageStr) throws ServiceException;

    void rebackProbe(HttpContext context, String probeIds, String userName) throws ServiceException;

    String getFtpPath(HttpContext context) throws ServiceException;

    String getFtpuser(HttpContext context) throws ServiceException;

    String imageFileInfoList(HttpContext context, String page) throws ServiceException;

    void saveImageFileInfo(HttpContext context, String imageFileInfo) throws ServiceException;

    void batchdeleteGhost(HttpContext context, String ghoFileIds) throws ServiceException;

    /**
     * Checks for an image by name and version, and answers with an Integer rather than a boolean.
     */
    Integer existsImage(HttpContext context, String imageName, String version) throws ServiceException;

    String logList(HttpContext context, String page) throws ServiceException;

    /**
     * Lists probes for the one image given by ghoFileId, one page at a time.
     */
    String probeList(HttpContext context, String page, String ghoFileId) throws ServiceException;

    void upgradeAllProbes(HttpContext context, String ghoFileId, String userName) throws ServiceException;

    void upgradeProbes(HttpContext context, String ghoFileId, String ids, String userName) throws ServiceException;
}
