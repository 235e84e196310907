/*
 * Pushes configuration changes to a probe through ProbeDeployer and queues a save request after
 * each successful change. NTP and time-zone changes each use their own adaptor and the caller's
 * edit operation. When ProbeDeployer reports success, the handler logs and then calls
 * deploySaveProbeConfig, which sends the whole probe through the save adaptor as a CREATE. A
 * failed NTP or time-zone deploy is only logged, so no save follows it, and the save request's own
 * handler only logs, which ends the chain.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.EditOperation;
import com.huawei.sqm.platform.deploy.Handler;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.TimeZoneInfo;
import com.syberel.cbb.probe.model.ProbeNTPInfo;
import com.syberel.srv.probemgr.adaptor.Adaptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ProbeDeployTool {
	private static final Logger LOGGER = LoggerFactory.getLogger(ProbeDeployTool.class);
	
	@Autowired
    private ProbeDeployer probeDeployer;

	@Autowired
	@Qualifier("ntpConfigAdaptor")
	private Adaptor ntpConfigAdaptor;
	
	@Autowired
	@Qualifier("probeSaveAdaptor")
	private Adaptor probeSaveAdaptor;
    
    @Autowired
    @Qualifier("probeTimeStateAdaptor")
    private Adaptor probeTimeStateAdaptor;
    
    /**
     * Targets the probe by its database id; ProbeDeployer resolves that to the registered id and
     * fails the handler at once if the probe has none.
     */
    public void deploySaveProbeConfig(ExternalProbe probe) {
        probeDeployer.deploy(probe.getId(),probeSaveAdaptor,probe,EditOperation.CREATE,new DeployHandler(probe));
    }
    
    /**
     * Static, so it keeps no reference to the enclosing tool; it holds the probe only to name it
     * in the log, and the failure reason it receives is not logged.
     */
    private static class DeployHandler extends Handler
    {
        private final ExternalProbe probe;
        
        DeployHandler(ExternalProbe probe)
        {
            this.probe = probe;
        }
        
        @Override
        public void handFail(String errorReason) {
            LOGGER.error("[SaveProbeConfig] save probe[{}] config fail", probe.getName());
        }

        @Override
        public void handOk() {
            LOGGER.info("[SaveProbeConfig] save probe[{}] config success", probe.getName());
        }
    }
	
	/**
	 * The anonymous handler captures probe, ntpInfo and operation, hence the finals; ntpInfo is
	 * what the adaptor converts, while only the probe's id selects the target.
	 */
	public void deployProbeNTP(final ExternalProbe probe,final ProbeNTPInfo ntpInfo,final EditOperation operation) {
	    
        probeDeployer.deploy(probe.getId(),ntpConfigAdaptor,ntpInfo,operation,new Handler() {
            
            @Override
            public void handOk() {
                LOGGER.info("[ProbeNTP][{}] NTP success.probeName[{}],ntpServer[{}].",
                    new Object[] {operation.toString(),probe.getName(), ntpInfo.getServerIp()});
                
                // Reached only after the NTP deploy reports success, so a save is requested only
                // for changes that went through.
                deploySaveProbeConfig(probe);
            }
            
            @Override
            public void handFail(String errMsg) {
                LOGGER.error("[ProbeNTP][{}] NTP fail.probeName[{}],ntpServer[{}].errMsg[{}]",
                    new Object[] {operation.toString(),probe.getName(), ntpInfo.getServerIp(),errMsg});
            }
        });
	}
	
	/**
	 * Same flow as deployProbeNTP but with the time-state adaptor; the success log leaves out the
	 * time-zone name that the failure log includes.
	 */
	public void deployProbeTimeZone(final ExternalProbe probe,final TimeZoneInfo timeZoneInfo,final EditOperation operation) {
        
	    probeDeployer.deploy(probe.getId(),probeTimeStateAdaptor,timeZoneInfo,operation,new Handler() {
            
            @Override
            public void handOk() {
                LOGGER.info("[ProbeTimeZone][{}] ProbeTimeZone success.probeName[{}].",
                    operation.toString(),probe.getName());
                
                deploySaveProbeConfig(probe);
            }
            
            @Override
            public void handFail(String errMsg) {
                LOGGER.error("[ProbeTimeZone][{}] ProbeTimeZone fail.probeName[{}],timeZoneName[{}].errMsg[{}]",
                    new Object[] {operation.toString(),probe.getName(), timeZoneInfo.getTimeZoneName(),errMsg});
            }
        });
    }
}
