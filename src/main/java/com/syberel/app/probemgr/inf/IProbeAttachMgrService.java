package com.syberel.app.probemgr.inf;

import com.huawei.bsp.roa.common.HttpContext;

/**
 * 探针附加信息接口类<br>
 *
 */
public interface IProbeAttachMgrService {

    /**
     * 保存对应的探针附加信息
     *
     * @param type
     * @param json
     */
    void saveProbeAttach(String type, String json, HttpContext context);

    /**
     * 删除对应的探针附加信息
     *
     * @param type
     * @param ids
     */
    void delProbeAttach(String type, Long[] ids, HttpContext context);

    /**
     * 获取探针VRF信息
     *
     * @param context
     * @return
     */
    String getProbeVrf(HttpContext context);

    /**
     * 查看探针静态路由信息
     *
     * @param context
     * @return
     */
    String getProbeStaticRoutes(HttpContext context);

    /**
     * 获取nqa信息
     *
     * @param context
     * @return
     */
    String getNqaServers(HttpContext context);
}
