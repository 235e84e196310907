/*
 * Forwards website probe-upgrade requests to a ProbeUpgradeService that takes the HttpContext
 * itself, so list and upload requests pass straight through. Methods that take ids check them here
 * first. Invalid input ends in different ways depending on the method: a silent return, a logged
 * return, an empty string, or "-1". Upgrades and rollbacks with an empty id list never reach the
 * service.
 */
package com.huawei.cloudsop.sqmnetworkservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.delegate.ProbeUpgradeResourceWebsiteDelegate;
import com.syberel.app.probemgr.impl.ProbeUpgradeService;
import com.utraffic.cbb.common.util.JsonUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProbeUpgradeResourceWebsiteDelegateImpl implements
		ProbeUpgradeResourceWebsiteDelegate
{

	private static final Logger LOG = LoggerFactory
			.getLogger(ProbeUpgradeResourceWebsiteDelegateImpl.class);

	/**
	 * Returned by probeList for a parsed id of zero. This lets the caller tell it apart from the
	 * empty string returned for non-numeric input.
	 */
	private static final String RETURN_STR_ERROR = "-1";

	@Autowired
	private ProbeUpgradeService probeUpgradeService;

	@Override
	public String imageFileInfoList(HttpContext context)
			throws ServiceException
	{
		return probeUpgradeService.imageFileInfoList(context);
	}

	@Override
	public String handleMultiFileUpload(HttpContext context, long versionInt) throws ServiceException
	{
		return probeUpgradeService.handleMultiFileUpload( context,versionInt);
	}

	@Override
	public void batchdeleteGhost(HttpContext context, String ghoFileIds) throws ServiceException
	{
		if (ghoFileIds == null){
			LOG.error("ghoFileIds is null");
			return;
		}
		// Here ghoFileIds holds one decimal id, not a JSON array. Long.valueOf throws
		// NumberFormatException for values such as "abc" or "[1,2]".
		Long[] arr = { Long.valueOf(ghoFileIds) };
		probeUpgradeService.deleteGhost(arr, context);
	}

	@Override
	public String logList(HttpContext context) throws ServiceException
	{
		return probeUpgradeService.logList(context);
	}

	@Override
	public String probeList(HttpContext context, String ghoFileId) throws ServiceException
	{
		// StringUtils.isNumeric rejects null and any sign, point or letter, so "-5" or "1.0"
		// return "". A digit string larger than Long.MAX_VALUE still passes and makes parseLong
		// throw.
		if (!StringUtils.isNumeric(ghoFileId)){
			LOG.error("ghoFileId cannot convert to Numeric");
			return "";
		}

		long id = Long.parseLong(ghoFileId);
		// After the digits-only check, the only value that can be non-positive here is zero, for
		// example "0" or "000".
		if (id <= 0) {
			return RETURN_STR_ERROR;
		}

		return probeUpgradeService.probeList(id, context);
	}

	@Override
	public void upgradeAllProbes(HttpContext context, String ghoFileId) throws ServiceException
	{
		// There is no numeric check here: null or non-numeric input throws NumberFormatException.
		// Ids of zero or below return without calling the service.
		long id = Long.parseLong(ghoFileId);
		if (id <= 0) {
			return;
		}

		probeUpgradeService.upgradeAllProbes(id,context);
	}

	@Override
	public void upgrade(HttpContext context, String ghoFileId, String ids)
			throws ServiceException
	{
		Long[] arr = JsonUtil.fromJson(ids, Long[].class);
		// An empty array "[]", or a null parse result, ends the call quietly. Because of that,
		// ghoFileId is only parsed when there is at least one id.
		if (arr == null || arr.length <= 0) {
			return;
		}
		probeUpgradeService.upgrade(Long.parseLong(ghoFileId), arr,context);
	}

	@Override
	public String rebackProbeList(HttpContext context) throws ServiceException
	{
		return probeUpgradeService.rebackProbeList(context);
	}

	@Override
	public void rebackProbes(HttpContext context, String ids) throws ServiceException
	{
		Long[] arr = JsonUtil.fromJson(ids, Long[].class);
		// As in upgrade, an empty or null id array returns without any rollback call.
		if (arr == null || arr.length <= 0) {
			return;
		}
		probeUpgradeService.rebackProbe(arr,context);
	}

}
