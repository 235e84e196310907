/*
 * Process-wide enum singleton mapping each probe's database id to its registered id; registration
 * fills it, and deploy and notification code read it in both directions.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public enum ProbeIdMapper {
	INSTANCE;
	
	private final ConcurrentMap<Long, String> probeIdMap = new ConcurrentHashMap<>();
	
	public void putProbeId(long dbId,String probeId) {
		probeIdMap.put(dbId, probeId);
	}
	
	/**
	 * Scans every entry, so cost grows with the probe count; probeId must be non-null, and if
	 * several ids share it, which one returns depends on map iteration order.
	 */
	public Long getProbeDBId(String probeId) {
		for(Map.Entry<Long, String> entry:probeIdMap.entrySet()) {
			if(probeId.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	public String getProbeId(long dbId) {
		return probeIdMap.get(dbId);
	}
}
