/*
 * Adapts the REST layer's string arguments into calls on the injected ProbeUpgradeService. JSON
 * text is parsed with JsonUtil into the types the service expects: a common Page, Long id arrays,
 * ImageFileInfo or UpdateFileVersion. Service results go back to the caller as JSON strings, or,
 * for rebackProbeList, as this module's Page. No method here reads the HttpContext argument. The
 * FTP path and user come straight from static FtpUtil calls, and the injected service is the only
 * state.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeUpgradeResourceDelegate;
import com.huawei.cloudsop.sqmnetworkservice.model.Page;
import com.syberel.cbb.probe.model.ImageFileInfo;
import com.syberel.cbb.probe.model.UpdateFileVersion;
import com.syberel.srv.probemgr.rpcprocessor.FtpUtil;
import com.syberel.srv.probemgr.rpcprocessor.ProbeUpgradeService;
import com.utraffic.cbb.common.util.JsonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProbeUpgradeResourceDelegateImpl implements ProbeUpgradeResourceDelegate
{
    @Autowired
    private ProbeUpgradeService probeUpgradeService;

    @Override
    public Page rebackProbeList(HttpContext context, String pageStr) throws ServiceException
    {
        // pageStr is parsed into the common Page class because the service takes that type, not
        // the Page declared by this interface.
        com.huawei.sqm.common.Page reback = probeUpgradeService.rebackProbeList(JsonUtil.fromJson(pageStr, com.huawei.sqm.common.Page.class));
        String rebackStr = JsonUtil.toJson(reback);

        // The service's Page and the interface's Page are different classes, so the result is
        // bridged by writing it to JSON and parsing that text back as the module Page.
        return JsonUtil.fromJson(rebackStr, Page.class);
    }

    @Override
    public void rebackProbe(HttpContext context, String probeIds, String userName) throws ServiceException
    {
        // probeIds must be a JSON array of numbers, for example "[3,7]".
        Long[] probeArr = JsonUtil.fromJson(probeIds, Long[].class);
        // userName is passed through unchanged; all ids go to the service in one call.
        probeUpgradeService.rebackProbe(probeArr, userName);
    }

    @Override
    public String getFtpPath(HttpContext context) throws ServiceException
    {
        return FtpUtil.getFtpCanonicalPath();
    }

    @Override
    public String getFtpuser(HttpContext context) throws ServiceException
    {
        return FtpUtil.getFtpUser();
    }

    @Override
    public String imageFileInfoList(HttpContext context, String page) throws ServiceException
    {
        // The service result is returned as its JSON text, so the caller receives a string rather
        // than a typed page.
        return JsonUtil.toJson(probeUpgradeService.imageFileInfoList(JsonUtil.fromJson(page,
                com.huawei.sqm.common.Page.class)));
    }

    @Override
    public void saveImageFileInfo(HttpContext context, String imageFileInfo) throws ServiceException
    {
        // ImageFileInfo is deserialized with this class's loader as the thread context loader. The
        // previous loader is put back before the service call, also when the parse fails.
        ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        ImageFileInfo obj;
        try {
            obj = JsonUtil.fromJson(imageFileInfo, ImageFileInfo.class);
        } finally {
            Thread.currentThread().setContextClassLoader(oldCl);
        }
        probeUpgradeService.saveImageFileInfo(obj);
    }

    @Override
    public void batchdeleteGhost(HttpContext context, String ghoFileIds) throws ServiceException
    {
        // ghoFileIds must be a JSON array of numbers, for example "[12,15]", and the whole array
        // is deleted through one service call.
        Long[] arr = JsonUtil.fromJson(ghoFileIds, Long[].class);
        probeUpgradeService.deleteGhost(arr);

    }

    @Override
    public Integer existsImage(HttpContext context, String imageName, String version) throws ServiceException
    {
        ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
        // Same pattern as saveImageFileInfo: only the parse of version runs under this class's
        // loader, and imageName is passed on as the raw string.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        UpdateFileVersion obj;
        try {
            obj = JsonUtil.fromJson(version, UpdateFileVersion.class);
        } finally {
            Thread.currentThread().setContextClassLoader(oldCl);
        }
        return probeUpgradeService.existsImage(imageName, obj);
    }

    @Override
    public String logList(HttpContext context, String page) throws ServiceException
    {
        return JsonUtil.toJson(probeUpgradeService.logList(JsonUtil.fromJson(page, com.huawei.sqm.common.Page.class)));
    }

    @Override
    public String probeList(HttpContext context, String page, String ghoFileId) throws ServiceException
    {
        // ghoFileId is parsed with Long.parseLong, so a null or non-numeric value throws
        // NumberFormatException before the service is called.
        return JsonUtil
                .toJson(probeUpgradeService.probeList(JsonUtil.fromJson(page, com.huawei.sqm.common.Page.class), Long.parseLong(ghoFileId)));
    }

    @Override
    public void upgradeAllProbes(HttpContext context, String ghoFileId, String userName) throws ServiceException
    {
        // As in probeList, ghoFileId must be a plain decimal number such as "42", or parseLong
        // throws before any upgrade starts.
        probeUpgradeService.upgradeAllProbes(Long.parseLong(ghoFileId), userName);
    }

    @Override
    public void upgradeProbes(HttpContext context, String ghoFileId, String ids, String userName) throws ServiceException
    {
        // ids is a JSON number array such as "[3,7]", while ghoFileId is a plain decimal string.
        // Both are parsed before the service call.
        Long[] arr = JsonUtil.fromJson(ids, Long[].class);
        probeUpgradeService.upgradeProbes(Long.parseLong(ghoFileId), arr, userName);
    }

}
