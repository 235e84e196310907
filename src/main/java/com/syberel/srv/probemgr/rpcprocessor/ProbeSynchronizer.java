/*
 * Keeps stored probe records in step with what probes send. On registration, startSynchronize
 * finds or creates the ExternalProbe by registered id, marks it SYNCHRONIZING, stores its
 * extension row under the same database id and records the id pair in ProbeIdMapper, which later
 * deploys and notifications depend on. As a Synchronizer, update applies a base configuration to
 * the probe, its extension and its single time-zone row, skipping configuration equal to the
 * buffered copy. As a Listener, onLine and offLine write the run status by registered id.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.ProbebaseCfgType;
import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.neu100s.schema.Timestate;
import com.huawei.sqm.common.EnumDSTMode;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.huawei.sqm.probe.mgmt.EnumProbeRunStatus;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.ExternalProbeExt;
import com.huawei.sqm.probe.mgmt.TimeZoneInfo;
import com.syberel.srv.probemgr.listener.Listener;
import com.syberel.srv.probemgr.mapper.ProbeMapper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProbeSynchronizer implements Synchronizer, Listener 
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ProbeSynchronizer.class);
	
	@Autowired
	private GenericDao dao;
	
	@Autowired
	private MyBatisDao myBatisDao;

	
	public void startSynchronize(EnumProbeClass probeClass,RegisterRequestType registerRequest) {
		String probeId = registerRequest.getProbeId();
		// If several probes share this registered id, only the first is used.
		List<ExternalProbe> probes = dao.findByCriteria(ExternalProbe.class, Restrictions.equal("probeId",probeId));
		ExternalProbe probe;
		if(probes != null && !probes.isEmpty()) {
			probe = probes.get(0);
			probe.setRunStatus(EnumProbeRunStatus.SYNCHRONIZING);
			probe.setName(registerRequest.getProbeName());
			probe.setVersion(registerRequest.getImageVersion());
			dao.merge(probe);
			dao.merge(fillProbeExt(registerRequest, probe));
			// Recorded on both paths: the in-memory map starts empty in each process, so a probe
			// already in the database must be added again when it registers.
			ProbeIdMapper.INSTANCE.putProbeId(probe.getId(), probeId);
			return ;
		}
		
		LOGGER.error("consume license success");
		
		probe = new ExternalProbe();
		probe.setProbeId(probeId);
		probe.setProbeClass(probeClass);
		probe.setName(registerRequest.getProbeName());
		probe.setVersion(registerRequest.getImageVersion());
		probe.setRunStatus(EnumProbeRunStatus.SYNCHRONIZING);
		// The returned entity is kept because its id is read next for the extension row and the id
		// mapping.
		probe = dao.persist(probe);
		dao.persist(fillProbeExt(registerRequest, probe));
		ProbeIdMapper.INSTANCE.putProbeId(probe.getId(), probeId);

		// Only newly created probes are added to the inventory; re-registering an existing probe
		// does not call this.
		InventoryAdaptor.addProbe(probe);
	}
	
	/**
	 * Reuses the extension row stored under the probe's id or builds a new one, and always sets
	 * its id to the probe's id so the caller's merge or persist addresses that row.
	 */
	private ExternalProbeExt fillProbeExt(RegisterRequestType registerRequest,ExternalProbe probe) {
		ExternalProbeExt probeExt = dao.findById(ExternalProbeExt.class, probe.getId());
		if(probeExt == null) {
			probeExt = new ExternalProbeExt();
		}
		probeExt.setMacAddr(registerRequest.getMacAddress());
		
		probeExt.setSysFileName("");
		String systemfilename = registerRequest.getSysfilename();
		if(systemfilename != null && ! systemfilename.isEmpty()) {
			// Keeps the part after the last slash: img/v1/probe.bin gives probe.bin; a value of
			// just / splits into an empty array, which the length check catches so the name stays
			// empty.
			String[] strs = systemfilename.split("/");
			if(strs.length > 0) 
			{
				probeExt.setSysFileName(strs[strs.length-1]);
			}
		}
		probeExt.setId(probe.getId());
		return probeExt;
	}
	
	@Override
	public void update(BaseCfgType baseCfg,long probeDBId,ProbeBaseCfgBuffer probeBaseCfgBuffer)
	{
		ProbebaseCfgType probBaseCfg = baseCfg.getProbbaseCfg();
		if(probBaseCfg == null)
		{
			return ;
		}
		
		// An equal configuration skips every database write.
		if(probeBaseCfgBuffer.ifEqualWithBuff(probBaseCfg,"ProbebaseCfgType")) {
			 LOGGER.info("ProbebaseCfgType not change");
			 return ;
		}
		
		updateProbe(probeDBId, probBaseCfg);
		updateTimeZone(probeDBId, probBaseCfg);
		
		// Buffered only after both updates, so an exception in either leaves the old copy and the
		// same configuration is applied again next time.
		probeBaseCfgBuffer.setBuff(probBaseCfg, "ProbebaseCfgType");
	}

	private void updateProbe(long probeDBId,ProbebaseCfgType probBaseCfg) {
		ExternalProbe probe = dao.findById(ExternalProbe.class,probeDBId);
		if(probe == null) {
			LOGGER.error("cannot find probe for {}", probeDBId);
			return ;
		}
		
		// The name is merged before the extension is looked up, so a missing extension row still
		// keeps the new name but skips description, sampling interval and the inventory update.
		probe.setName(probBaseCfg.getProbeName());
		dao.merge(probe);
		ExternalProbeExt probeExt = dao.findById(ExternalProbeExt.class, probeDBId);
		if(probeExt == null) {
			LOGGER.error("cannot find probe for {}", probeDBId);
			return ;
		}
		
		probeExt.setDescription(probBaseCfg.getProbeDecription());
		probeExt.setSamplingInterval(probBaseCfg.getSamplingInterval());
		dao.merge(probeExt);

		InventoryAdaptor.updateProbe(probe);
	}
	
	private void updateTimeZone(long probeDBId,ProbebaseCfgType probBaseCfg) {
		Timestate timeState = probBaseCfg.getTimeState();
		
		if(timeState == null) 
		{
			return ;
		}
		
		// Treated as one time-zone row per probe: the first match is updated, or a new row is
		// persisted when there is none.
		List<TimeZoneInfo> timeZones = dao.findByCriteria(TimeZoneInfo.class,Restrictions.equal("externalProbeId", probeDBId));
		TimeZoneInfo timeZone = null;
		if(timeZones != null && !timeZones.isEmpty()) {
			timeZone = timeZones.get(0);
			fillTimeZone(timeState, timeZone);
			dao.merge(timeZone);
			return ;
		}
		
		timeZone = new TimeZoneInfo();
		timeZone.setExternalProbeId(probeDBId);
		fillTimeZone(timeState, timeZone);
		dao.persist(timeZone);
	}
	
	private void fillTimeZone(Timestate timeState,TimeZoneInfo timeZone) {
		timeZone.setBeginDstDate(timeState.getStartTime());
		timeZone.setEndDstDate(timeState.getTerminalTime());
		timeZone.setAdjustDstTime(timeState.getAdjustTime());
		
		Long repModeObj = timeState.getRepMode();
		if(null != repModeObj) {
			int repMode = repModeObj.intValue();
			// repMode is taken as the ordinal of EnumDSTMode, so 0 selects the first constant and
			// a value outside the constant range throws ArrayIndexOutOfBoundsException; a null
			// repMode leaves the stored mode unchanged.
			EnumDSTMode dstMode = EnumDSTMode.values()[repMode];
			timeZone.setRepeatMode(dstMode);
		}
		
		timeZone.setTimeZoneName(timeState.getTimeZoneName());
		timeZone.setTimeZoneOffset(timeState.getTimeZoneOffset());
		// Only a non-null flag is applied, whereas the fields set above are overwritten even with
		// null.
		Boolean usingDST = timeState.isUsingDST();
		if(null != usingDST) {
			timeZone.setIfUseDST(usingDST);
		}

	}

	@Override
	public boolean isReliability() {
		return true;
	}

	@Override
	public void onLine(String probeId, EnumProbeClass probeClass) throws ServiceException {
		ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
		// Updates by registered probe id through the MyBatis mapper, passing the enum constant's
		// string form.
		mapper.updateExternalProbeStatus(EnumProbeRunStatus.ON_LINE.toString(), probeId);
	}

	@Override
	public void offLine(String probeId, EnumProbeClass probeClass) {
		ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
		mapper.updateExternalProbeStatus(EnumProbeRunStatus.OFF_LINE.toString(), probeId);
	}
}
