package com.syberel.app.probemgr.inf;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.sqm.common.OperationResult;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.app.probemgr.vo.ProbeNTPClockVO;
import com.syberel.cbb.probe.model.ProbeInterface;

/**
 * 探针管理接口类<br>
 *
 */
public interface IProbeMgrService {

    /**
     * 获取探针列表<br>
     *
     * @return
     */
    String getList(HttpContext context);

    /**
     * 获取探针列表
     *
     * @return
     */
    String getDetailList(HttpContext context);

    /**
     * 获取探针信息<br>
     *
     * @return
     */
    String getProInfo(long proID);

    /**
     * 获取探针接口信息
     *
     * @return
     */
    String getInterfaces(HttpContext context);

    /**
     * 通过IDS 获取接口信息
     *
     * @return
     */
    String getProbeInterfaceByIds(long proId);

    /**
     * 获取外置探针列表
     *
     * @return
     */
    String getOnlineProbeAndifs(HttpContext context);

    /**
     * 获取接口线LineChart<br>
     *
     * @return
     */
    String getLineChart(long proID, String interfaceName, String type, long startTime, long endTime);

    /**
     * 获取接口平均流量
     *
     * @param proID
     * @param interfaceName
     * @param startTime
     * @param endTime
     * @return
     */
    String getIfAvgSpeed(long proID, String interfaceName, long startTime, long endTime);

    /**
     * 获取探针线LineChart<br>
     *
     * @return
     */
    String getProLineChart(long proID, String type, long startTime, long endTime, long slotId);

    /**
     * 在IP地址不为空时获取接口信息
     *
     * @param context
     * @return
     */
    String getIfByIpNotNulls(HttpContext context);

    /**
     * 保存某个接口信息
     *
     * @param proInter 探针接口对象
     */
    void saveInterface(ProbeInterface proInter, HttpContext context);

    /**
     * 删除某个接口信息
     *
     * @param ids IDS
     */
    void delInterface(Long[] ids, HttpContext context);

    /**
     * 更新接口信息
     *
     * @param proInter
     */
    void updateInterface(ProbeInterface proInter, HttpContext context);

    /**
     * 更新探针信息
     *
     * @param pro
     */
    void updateProInfo(ExternalProbe pro, HttpContext context);

    /**
     * 同步探针密钥
     *
     * @param proIds
     */
    String saveProbeKey(Long[] proIds, HttpContext context);

    /**
     * 按接口名称查询其中是否配置有 MDI公共实例信息<br>
     *
     * @param proID
     * @param ifArray
     */
    String queryIfWithVrf(long proID, String[] ifArray);

    /**
     * 执行NTP时钟操作<br>
     *
     * @param httpContext
     * @param clockVO
     * @param isAdd
     * @return
     */
    OperationResult operNtpClock(HttpContext httpContext, ProbeNTPClockVO clockVO, boolean isAdd);

    /**
     * 删除管理接口的NTP信息<br>
     *
     * @param httpContext
     * @param ids
     * @return
     */
    OperationResult deleteNtpInfo(HttpContext httpContext, Long[] ids);

    /**
     * 获取指定探针的NTP时钟信息<br>
     *
     * @param httpContext
     * @return
     */
    String queryProbeNtpClockInfo(HttpContext httpContext);
}
