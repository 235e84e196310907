/*
 * MyBatis mapper for probe upgrades. It persists and updates upgrade logs and lists image files
 * and logs as Page-based count and list pairs. Probe listing, deletion and state changes take bind
 * maps or named parameters.
 */
package com.syberel.srv.probemgr.mapper;

import com.huawei.sqm.common.Page;
import com.syberel.cbb.probe.model.UpgradeLog;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 升级用途
 *
 */
public interface ProbeUpgradeMapper
{
    void persistUpgradeLog(UpgradeLog upgradeLog);
    
    int updateLog(@Param("newState") String newState, @Param("oldState") String oldState,
        @Param("endTime") String endTime, @Param("externalProbeId") long externalProbeId);
    
    List<Map<String, Object>> imageFileInfoList(Page page);
    
    int countImageFileInfoList(Page page);
    
    List<Map<String, Object>> logList(Page page);
    
    int countlogList(Page page);
    
    void deleteById(Map<String, Object> bindVars);
    
    List<Map<String, Object>> probeList(Map<String, Object> bindVars);
    
    int countProbeList(Map<String, Object> bindVars);
    
    /**
     * The table name is a parameter, so one statement serves more than one table.
     */
    void updateUpgradeState(@Param("tableName") String tableName, @Param("newState") String newState,
        @Param("id") long id, @Param("oldState") String oldState);
    
    void updateImageFileInfo(@Param("imageFilePath") String imageFilePath);

	/**
	 * Takes no argument, unlike getAllUpgradeProbeIds, which is limited by an id list.
	 */
	List<Map<String, Object>> getAllRebackProbeIds();

	List<Map<String, Object>> getAllUpgradeProbeIds(List<Long> ids);
}
