/*
 * Implementations apply one part of a reported base config to a probe.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.BaseCfgType;

public interface Synchronizer {
	
    void update(BaseCfgType baseCfg, long probeDBId, ProbeBaseCfgBuffer probeBaseCfgBuffer);

}
