package com.syberel.srv.probemgr.inf;

import com.huawei.sqm.common.Page;
import com.syberel.cbb.probe.model.ImageFileInfo;
import com.syberel.cbb.probe.model.UpdateFileVersion;

/**
 * 探针升级服务接口定义 <br/>
 * 
 */
public interface IProbeUpgradeService
{
    /**
     * 
     * 镜像列表
     * 
     * @param page
     * @return
     */
    Page imageFileInfoList(Page page);
    
    /**
     * 
     * 日志列表
     * 
     * @param page
     * @return
     */
    Page logList(Page page);
    
    /**
     * 
     * 是否存在当前镜像
     * 
     * @param imageFilePath
     * @param updateFileVersion
     * @return
     */
    int existsImage(String imageFilePath, UpdateFileVersion updateFileVersion);
    
    /**
     * 
     * 保存镜像
     * 
     * @param images
     */
    void saveImageFileInfo(ImageFileInfo images);
    
    /**
     * 
     * 删除镜像
     * 
     * @param ids
     */
    void deleteGhost(Long[] ids);
    
    /**
     * 
     * 获取当前镜像对应的探针列表信息
     * 
     * @param page
     * @param imageId
     * @return
     */
    Page probeList(Page page, long imageId);
    
    /**
     * 
     * 升级当前镜像对应的探针
     * 
     * @param imageId
     * @param probeIds
     * @param userName
     */
    void upgradeProbes(long imageId, Long[] probeIds, String userName);
    
    /**
     * 
     * 升级所有探针
     * 
     * @param imageId
     * @param userName
     */
    void upgradeAllProbes(long imageId, String userName);
    
    /**
     * 
     * 获取回退列表信息
     * 
     * @param page
     * @return
     */
    Page rebackProbeList(Page page);
    
    /**
     * 
     * 回退探针
     * 
     * @param probeIds
     * @param userName
     */
    void rebackProbe(Long[] probeIds, String userName);
}
