package com.syberel.srv.probemgr.inf;

import com.huawei.sqm.chart.LineChartData;
import com.huawei.sqm.common.OperationResult;
import com.huawei.sqm.common.Page;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.TimeZoneInfo;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.cbb.probe.model.ProbeNTPInfo;

import java.util.List;
import java.util.Map;

/**
 * 探针管理服务接口定义 <br/>
 * 
 */
public interface IProbeMgrService
{
    
    /**
     * 保存设备信息
     * 
     * @param external
     */
    void save(ExternalProbe external);
    
    /**
     * 获取探针列表
     * 
     * @param page
     * @return
     */
    Page getList(Page page);
    
    /**
     * 获取探针详细信息列表
     * 
     * @param page
     * @return
     */
    Page getDetailList(Page page);
    
    /**
     * 获取探针的详细信息（信息包括探针信息、SPE的ip、探针的snmp连接信息）
     * 
     * @param externalProbeId
     * @return
     */
    ExternalProbe getProInfo(Long externalProbeId);
    
    /**
     * 获取探针关联的接口信息
     * 
     * @param page
     * @return
     */
    Page getInterfaces(Page page);
    
    /**
     * 
     * 获取在线探针
     * 
     * @param page
     * @return
     */
    Page getOnlineProbes(Page page);
    /**
     * 
     * 获取探针和接口
     * 
     * @param page
     * @return
     */
    Page getOnlineProbeAndifs(Page page);
    /**
     * 
     * 获取所有探针和接口
     * 
     * @param page
     * @return
     */
    Page getAllProbeAndifs(Page page);
    
    /**
     * 
     * 获取探针顺带信息，cpu和内存
     * 
     * @param externalProbeId
     * @param chartType
     * @param periodStart
     * @param periodEnd
     * @param period
     * @return
     */
    List<LineChartData> getProLineChart(long externalProbeId, String chartType, long periodStart, long periodEnd,
        long period);
    
    /**
     * 
     * 获取接口的顺带信息
     * 
     * @param externalProbeId
     * @param internalIndex
     * @param chartType
     * @param periodStart
     * @param periodEnd
     * @return
     */
    List<LineChartData> getLineChart(long externalProbeId, String internalIndex, String chartType, long periodStart,
        long periodEnd);
    
    /**
     * 
     * 获取接口的平均流量
     * 
     * @param externalProbeId
     * @param internalIndex
     * @param periodStart
     * @param periodEnd
     * @return
     */
    List<Object[]> getIfAvgSpeed(long externalProbeId, String internalIndex, long periodStart, long periodEnd);
    
    /**
     * 查询探针下有ip的子接口列表
     * 
     * @param page
     * @return
     */
    Page getIfByIpNotNulls(Page page);
    
    /**
     * 保存探针接口
     * 
     * @param pi
     */
    void saveInterface(ProbeInterface pi);
    
    /**
     * 删除探针接口
     * 
     * @param probeInterfaceIds
     */
    void delInterface(List<Long> probeInterfaceIds);
    
    /**
     * 修改探针接口
     * 
     * @param pi
     */
    void updateInterface(ProbeInterface pi);
    
    /**
     * 通过接口id获取接口列表
     * 
     * @param probeInterfaceIds
     * @return
     */
    List<ProbeInterface> getProbeInterfaceByIds(List<Long> probeInterfaceIds);
    
    /**
     * 通过探针id获取接口
     * 
     * @param externalProbeId
     * @return
     */
    List<Map<String, Object>> getProbeInterface(String externalProbeId);
    
    /**
     * 修改探针属性
     * 
     * @param externalProbeUpdate
     */
    void updateProInfo(ExternalProbe externalProbeUpdate);
    
    /**
     * 保存探针公钥
     * 
     * @param ids
     * @param spePublicKey
     */
    void saveProbeKey(Long[] ids, String[] spePublicKey);
    
    /**
     * 一键更新探针秘钥
     * 
     * @param tacticId
     */
    void handleAllProbeKey(long tacticId);
    
    /**
     * 分vrf获取ip
     * 
     * @param probeId
     * @param keys
     * @return
     */
    String queryIfWithVrf(long probeId, String[] keys);
    
    /**
     * 同步系统时间
     * 
     */
    void synall();
    
    /**
     * 查询所有ntp配置信息
     * 
     * @param page
     * @return
     */
    Page queryNtpClockInfoList(Page page);
    
    /**
     * 
     * 通过ID查询ntp配置信息
     * 
     * @param id
     * @return
     */
    ProbeNTPInfo queryProbeNTPInfoById(long id);
    
    /**
     * 
     * 操作ntp
     * 
     * @param externalProbeId
     * @param probeNTPInfo
     * @return
     */
    OperationResult operNtpServer(long externalProbeId, ProbeNTPInfo probeNTPInfo);
    
    /**
     * 
     * 操作时区
     * 
     * @param probeId
     * @param timeZoneInfo
     * @return
     */
    OperationResult operProbeTimeZone(long probeId, TimeZoneInfo timeZoneInfo);
    
    /**
     * 
     * 删除NTP服务器配置
     * 
     * @param ids
     * @return
     */
    OperationResult delNtpServer(Long[] ids);
}
