package com.syberel.srv.probemgr.inf;

import com.huawei.sqm.common.Page;

import java.util.List;

/**
 * 探针附加信息管理服务接口定义 <br/>
 * 
 */
public interface IProbeAttachMgrService
{
    
    /**
     * 
     * 获取NQA服务器
     * 
     * @param page
     * @return
     */
    Page getNqaServers(Page page);
    
    /**
     * 
     * 获取静态路由
     * 
     * @param page
     * @return
     */
    Page getProbeStaticRoutes(Page page);
    
    /**
     * 
     * 获取探针vrf配置
     * 
     * @param page
     * @return
     */
    Page getProbeVrf(Page page);
    
    /**
     * 获取配置信息列表
     * 
     * @param type
     * @param probeAttachIds
     * @return
     */
    List<?> getList(String type, List<Long> probeAttachIds);
    
    /**
     * 保存配置信息
     * 
     * @param type
     * @param attachInfo
     */
    void saveProbeAttach(String type, String attachInfo);
    
    /**
     * 删除配置信息
     * 
     * @param type
     * @param ids
     */
    void delProbeAttach(String type, Long[] ids);
    
}
