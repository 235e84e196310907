/*
 * MyBatis mapper for probe performance: a paged detail list with its count, chart series built
 * from a bind-variable map, and per-interface average speed between start and end times passed as
 * longs.
 */
package com.syberel.srv.probemgr.mapper;

import com.huawei.sqm.chart.LineChartData;
import com.huawei.sqm.common.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ProbePerformanceMapper
{
    
    int countDetailList(Page page);
    
    List<Map<String, Object>> getDetailList(Page page);
    
    List<LineChartData> getProLineChart(Map<String, Object> bindVar);
    
    List<Map<String, Object>> getIfAvgSpeed(@Param("externalProbeId") long externalProbeId,
        @Param("interfaceName") String interfaceName, @Param("startTime") long startTime, @Param("endTime") long endTime);
}
