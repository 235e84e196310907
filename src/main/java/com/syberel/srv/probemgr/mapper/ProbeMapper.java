/*
 * MyBatis mapper over external probe records. Paged probe listings come as count and list pairs on
 * the same Page, and generic insert, update and delete take a bind-variable map. Other calls set
 * run status or a default key, look up names and extensions by probe id, query online probes by
 * criteria, store interface status samples and return counts.
 */
package com.syberel.srv.probemgr.mapper;

import com.huawei.sqm.common.Page;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.ExternalProbeExt;
import com.syberel.cbb.probe.model.IfStatusDataHistory;
import com.syberel.cbb.probe.model.IfStatusDataRealTime;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 探针管理相关MyBatis Mapper接口类
 *
 */
public interface ProbeMapper
{
    void updateExternalProbeStatus(@Param("runStatus") String runStatus,@Param("probeId") String probeId);
    
	void deleteAsMap(Map<String, Object> bindVars);

	void insertAsMap(Map<String, Object> bindVars);

	void updateAsMap(Map<String, Object> bindVars);
    
    int countGetList(Page page);
    
    List<Map<String, Object>> getList(Page page);
    
    int countOnlineProbes(Page page);
    
    List<Map<String, Object>> getOnlineProbes(Page page);
    
    int countOnlineProbeAndifs(Page page);
    
    List<Map<String, Object>> getOnlineProbeAndifs(Page page);
    
    int countAllProbeAndifs(Page page);
    
    List<Map<String, Object>> getAllProbeAndifs(Page page);
    
	void updateProDefKey(@Param("prokey") String prokey);

	/**
	 * Returns a list, so one probe id can yield no name or several.
	 */
	List<String> getProbeNameByProbeId(@Param("probeId") String probeId);
	
	List<ExternalProbeExt> findExt(@Param("probeId") String probeId);
    
    List<ExternalProbe> findOnlineProbeByCriteria(List<Criterion> creList);
    
    /**
     * Real-time and history status samples are stored by separate calls, each taking its own
     * entity type.
     */
    void persistIfStatusDataRealTime(IfStatusDataRealTime ifs);
    void persistIfStatusDataHistory(IfStatusDataHistory ifs);

	List<Map<String, Object>> getKeyStoryRecords();
	
	/**
	 * 查找探针数量
	 *
	 *@return
	 */
	int qryProbeCount();
	
	int qryProbeScene();
}
