package com.syberel.app.probemgr.inf;

import com.huawei.bsp.roa.common.HttpContext;

/**
 * 探针升级接口类<br>
 *
 */
public interface IProbeUpgradeService {

    /**
     * 获取镜像文件信息列表<br>
     *
     * @return
     */
    String imageFileInfoList(HttpContext context);

    /**
     * 获取版本日志信息
     *
     * @return
     */
    String logList(HttpContext context);

    /**
     * 上传镜像文件<br>
     *
     * @param context<br>
     * @return
     */
    String handleMultiFileUpload(HttpContext context, long fileSize);

    /**
     * 删除镜像记录和文件<br>
     *
     */
    void deleteGhost(Long[] Ids, HttpContext context);

    /**
     * 获取对应的探针列表<br>
     *
     * @param Id
     * @return
     */
    String probeList(long Id, HttpContext context);

    /**
     * 探针升级<br>
     *
     * @param Ids
     */
    void upgrade(long Id, Long[] Ids, HttpContext context);

    /**
     * 探针批量升级<br>
     *
     * @param Id
     */
    void upgradeAllProbes(long Id, HttpContext request);

    /**
     * 获取可以回退的探针列表<br>
     *
     * @return
     */
    String rebackProbeList(HttpContext request);

    /**
     * 探针回退<br>
     *
     * @param ids
     */
    void rebackProbe(Long[] ids, HttpContext request);

}
