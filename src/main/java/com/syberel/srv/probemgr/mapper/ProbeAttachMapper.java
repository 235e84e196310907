/*
 * MyBatis mapper for probe attachment data. DNS config, NQA servers, static routes, VRF settings
 * and NTP clock entries are each read as a list of column-keyed maps, with a matching count query
 * that takes the same Page. The mapper also deletes routes and VRF settings by a single id, writes
 * probe locations, and looks up IP and VRF data from a bind-variable map.
 */
package com.syberel.srv.probemgr.mapper;

import com.huawei.sqm.common.Page;
import com.syberel.cbb.probe.model.ProbeLocation;

import java.util.List;
import java.util.Map;

/**
 * 探针管理相关MyBatis Mapper接口类
 * 
 */
public interface ProbeAttachMapper
{
	List<Map<String, Object>> getDNSConfig(Page page);

	int countDNSConfig(Page page);

	List<Map<String, Object>> getNqaServers(Page page);

	int countNqaServers(Page page);

	List<Map<String, Object>> getProbeStaticRoutes(Page page);

	int countProbeStaticRoutes(Page page);

	List<Map<String, Object>> getProbeVrf(Page page);

	int countProbeVrf(Page page);

	List<Map<String, Object>> queryNtpClockInfoList(Page page);

	int countNtpClockInfoList(Page page);

	/**
	 * Deletes all rows of the probe with this database id.
	 */
	void deleteProbeVrf(long id);

	void deleteProbeStaticRoute(long id);

	void insertProbeLocation(ProbeLocation probeLocation);

	void updateProbeLocation(ProbeLocation probeLocation);

	/**
	 * 
	 * 更新探针部分信息
	 * 
	 * @param probeLocation
	 */
	void updateProbeLocationToProbe(ProbeLocation probeLocation);

	/**
	 * 查询ip 和vrf的缓存信息
	 * 
	 * @param bindVars
	 * @return
	 */
	List<Map<String, String>> selectIPAndVrf(Map<String, Object> bindVars);
}
