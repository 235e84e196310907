/*
 * Supplies one process-wide scheduled executor, created once when the enum is first used.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.sqm.SqmPropertyPlaceholderConfigurer;
import com.huawei.sqm.platform.SQMExecutors;

import java.util.concurrent.ScheduledExecutorService;

public enum ProbeThreadPool 
{
	INSTANCE;
	
	/**
	 * Pool size comes from the ProbeThreadPool property, 1 when absent; "4" gives four threads,
	 * and a non-numeric value makes parseInt throw during enum initialization.
	 */
	private final ScheduledExecutorService executor = SQMExecutors.newScheduledThreadPool(SqmPropertyPlaceholderConfigurer.getContextProperty("ProbeThreadPool") == null? 1: Integer.parseInt(SqmPropertyPlaceholderConfigurer.getContextProperty("ProbeThreadPool")),"ExternalProbeCacheData");
	
	public ScheduledExecutorService getExecutor()
	{
		return executor;
	}
}
