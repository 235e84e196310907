/*
 * MyBatis mapper for probe interfaces and their extension records. Each paged interface query has
 * a count query that takes the same Page, and writes cover insert, update by id, and deletes by
 * probe or by id list.
 */
package com.syberel.srv.probemgr.mapper;

import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.cbb.probe.model.ProbeInterfaceExt;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 获取探针的接口信息列表接口类
 *
 */
public interface ProbeInterfaceMapper
{
	
	int deleteInfByProbeId(@Param("externalProbeId") long externalProbeId);
	
	/**
	 * Takes no argument, so the mapped SQL alone decides which extension rows are removed.
	 */
	int deleteInfExt();
    
    void persist(ProbeInterface probeInterface);
    
    void deleteProbeInterface(List<Long> probeInterfaceIds);
    
    void deleteProbeInterfaceExt(List<Long> probeInterfaceIds);
    
    List<Map<String, Object>> getIfByIpNotNull(Page page);
    
    int countIfByIpNotNull(Page page);
    
    List<Map<String, Object>> getInterfaces(Page page);
    
    int countInterfaces(Page page);
    
    List<ProbeInterface> getProbeInterfaceByIds(List<Long> probeInterfaceIds);
    
    ProbeInterfaceExt getProbeInterfaceExtById(long id);
    
    void updateProbeInterfaceById(ProbeInterface pi);
    
    List<ProbeInterface> findProbeInterfaceByCriteria(List<Criterion> creList);
}
