/*
 * Tracks the state of probe upgrade records stored as UpgradeLog rows. register closes the newest
 * log still in UPGRADING state for a registering probe, marking it succeeded or failed by
 * comparing the image version and system file name that the probe reports with the values the log
 * expects. updateUpgradeLog moves a log through download and upgrade states as progress reports
 * arrive. Both paths change rows through the injected dao and write them back with merge.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.RegisterRequestType;
import com.huawei.neu100s.schema.UpgradeInfo;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.Order;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.syberel.cbb.probe.model.EnumUpgradeStateType;
import com.syberel.cbb.probe.model.UpgradeLog;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 注册升级同步服务
 */

public class UpgradeSyncService {

	/**
	 * 下载中 1
	 */
	private static final int DOWNLOADING = 1;
	/**
	 * 下载成功 2
	 */
	private static final int DOWNLOAD_SUCCESS = 2;
	/**
	 * 下载失败 3
	 */
	private static final int DOWNLOAD_FAIL = 3;
	/**
	 * 升级中 4
	 */
	private static final int UPGRADING = 4;
	/**
	 * 系统升级 1
	 */
	private static final int CC_UPGRADE = 1;

	private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeSyncService.class);

	@Autowired
	private GenericDao dao;

	/**
	 * 上报升级日志和注册信息统一分析升级是否成功
	 *
	 * @param registerRequest
	 */
	public void register(RegisterRequestType registerRequest) {
		// A probe that the id mapper does not know is ignored, and no log is touched.
		Long probeDbId = ProbeIdMapper.INSTANCE.getProbeDBId(registerRequest.getProbeId());
		if (probeDbId == null) {
			return;
		}
		// Fetches at most one row (offset 0, size 1), newest startTime first, so only the most
		// recently started in-progress upgrade of this probe is judged; any older UPGRADING rows
		// stay as they are.
		List<UpgradeLog> upgradeLogs = dao.findByCriteria(UpgradeLog.class, 0, 1,
				Order.desc("startTime"), new Criterion[] {Restrictions.equal(
						"externalProbeId", probeDbId), Restrictions.equal("upgradeState",
								EnumUpgradeStateType.UPGRADING.name())});
		if (upgradeLogs.isEmpty()) {
			return;
		}
		// 系软版本格式 1.0.1 SPC200R001C01SPH704，sysfilename格式 directory/fileName。
		// 比较这两个参数，判断是否升级成功
		String regVersion = registerRequest.getImageVersion();
		if (StringUtils.isEmpty(regVersion)) {
			return;
		}
		// Keeps the last space-separated token, e.g. "1.0.1 SPC200R001C01SPH704" becomes
		// "SPC200R001C01SPH704"; a version with no space is kept whole.
		String verArr[] = regVersion.split(" ");
		regVersion = verArr[verArr.length - 1];
		String regSysFileName = registerRequest.getSysfilename();
		if (StringUtils.isEmpty(regSysFileName)) {
			return;
		}
		// Drops the directory part, so "directory/fileName" gives "fileName"; a name with no slash
		// is kept whole.
		String nameArr[] = regSysFileName.split("/");
		regSysFileName = nameArr[nameArr.length - 1];
		// Success needs both checks to pass: the version token must contain the log's new version
		// as a case-sensitive substring, and the file name must match the expected image file name
		// ignoring case; any mismatch marks the log failed.
		UpgradeLog log = upgradeLogs.get(0);

		// 系软版本和系统升级包都一致升级成功
		if (regVersion.contains(log.getNewVersion())
				&& log.getNewImageFileName().equalsIgnoreCase(regSysFileName)) {
			LOGGER.error("probe upgrade success and regist success.");
			log.setUpgradeState(EnumUpgradeStateType.SUCCESS_UPGRADE);
		} else {
			LOGGER.error("probe upgrade fail and regist success.");
			log.setUpgradeState(EnumUpgradeStateType.FAILD_UPGRADE);
		}
		// The end time is stamped on both outcomes before merge writes the row back.
		log.setEndTime(System.currentTimeMillis());
		dao.merge(log);
	}

	/**
	 * 更新系统升级结果
	 *
	 * @param upgradeInfo
	 */
	public void updateUpgradeLog(UpgradeInfo upgradeInfo) {
		LOGGER.error("[UpgradeSyncService][updateOsUpgradeLog]: os upgrade result :{} .", JsonUtil.toJson(upgradeInfo));
		// Only upgrade type 1 (CC_UPGRADE) is applied; any other type is only logged, and no
		// record changes.
		int upgradeType = upgradeInfo.getUpgradeType();
		if (upgradeType == CC_UPGRADE) {
			upgradeLog(upgradeInfo);
		} else {
			LOGGER.error("error upgrade type {}", upgradeType);
		}
	}

	private void upgradeLog(UpgradeInfo upgradeInfo) {
		// The record is looked up by the upgrade id carried in the report.
		UpgradeLog upgradeLog = dao.findById(UpgradeLog.class, upgradeInfo.getUpgradeId());
		int resultId = upgradeInfo.getInfoResult();
		// Result codes 1 to 4 map to the downloading, download success, download fail and
		// upgrading states; any other code leaves the state as it was, but the record is still
		// merged.
		switch (resultId) {
		case DOWNLOADING:
			upgradeLog.setUpgradeState(EnumUpgradeStateType.DOWNLOADING);
			break;
		case DOWNLOAD_SUCCESS:
			upgradeLog.setUpgradeState(EnumUpgradeStateType.SUCCESS_DOWNLOAD);
			break;
		case DOWNLOAD_FAIL:
			upgradeLog.setUpgradeState(EnumUpgradeStateType.FAIL_DOWNLOAD);
			break;
		case UPGRADING:
			upgradeLog.setUpgradeState(EnumUpgradeStateType.UPGRADING);
			break;
		default:
			LOGGER.error("error resultId {}", resultId);
			break;
		}
		dao.merge(upgradeLog);
	}

}
