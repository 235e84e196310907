package com.syberel.srv.probemgr.mapper;

import com.huawei.sqm.common.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 双归属探针Mapper接口类
 * 
 */
public interface ProbeDualIPMapper
{
	/**
	 * Count and list take the same Page.
	 */
	int countGet(Page page);
	List<Map<String, Object>> get(Page page);
	
	/**
	 * 注意，参数带有@Param注解，否则多参数情况下，#{collectorIp} 等占位将无法完成替换
	 * 
	 * @param collectorIp
	 * @param collectorPort
	 * @param probeId 更新的探针 id
	 * @param natIp
	 * @return
	 */
	int update(@Param("collectorIp") String collectorIp, 
			   @Param("collectorPort") int collectorPort,
			   @Param("probeId") String probeId,
			   @Param("natIp") String natIp);
}
