/*
 * Builds the Data payload for a probe upgrade or rollback from an upgrade log, then records log
 * states through the injected DAO. adapt sends an atom-meter rollback to rebackAtomMeter.
 * Otherwise it fills an Upgrade element from the log's image file details. Both paths call
 * updateById before returning, so building a payload also writes to the database, except when
 * image info is missing. The DAO is field-injected, so instances must come from the Spring
 * container.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType.Data;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.RollbackCfgType;
import com.huawei.neu100s.schema.RollbacksCfgType;
import com.huawei.neu100s.schema.SncCfgType;
import com.huawei.neu100s.schema.Upgrade;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.syberel.cbb.probe.model.EnumUpgradeOperState;
import com.syberel.cbb.probe.model.EnumUpgradeStateType;
import com.syberel.cbb.probe.model.ImageFileInfo;
import com.syberel.cbb.probe.model.UpgradeLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ProbeUpgradeAdaptor implements Adaptor {

    @Autowired
    private GenericDao dao;

    @Override
    public Data adapt(Object param, EditOperation editType) {
        UpgradeLog upgradeLog = (UpgradeLog)param;
        // A rollback that has atom ids gets a rollback payload. A rollback without atom ids still
        // takes the upgrade path, with operation REBACK.
        boolean isAtomMeterReback = !StringUtils.isEmpty(upgradeLog.getUpgradeAtomIds())
                && EnumUpgradeOperState.REBACK == upgradeLog.getOperator();
        if (isAtomMeterReback) {
            Data rebackData = rebackAtomMeter(upgradeLog);
            updateById(upgradeLog);
            return rebackData;
        } else {
            ImageFileInfo imageFileInfo = upgradeLog.getImageFileInfo();
            Data data = new Data();

            if (null == imageFileInfo) {
                // Missing image info yields an empty payload and no log update.
                return data;
            }

            Upgrade upgrade = new Upgrade();

            // A length of 0, and likewise a CRC of 0, is treated as absent and left out of the
            // request.
            if (0L != imageFileInfo.getImageFileLen()) {
                upgrade.setImageFileLen(imageFileInfo.getImageFileLen());
            }

            if (null != imageFileInfo.getName()) {
                upgrade.setImageFileName(imageFileInfo.getName());
            }

            if (null != imageFileInfo.getImageVersion()) {
                upgrade.setImageVersion(imageFileInfo.getImageVersion());
                String curVersion = "";
                ExternalProbe probe
                    = dao.findById(ExternalProbe.class, upgradeLog.getExternalProbeId());
                if (null != probe && null != probe.getVersion()) {
                    // Strips everything up to the last space; for example, "Probe V200R006C00"
                    // becomes "V200R006C00".
                    curVersion = probe.getVersion().replaceAll(".* ", "");
                }
                // This is a plain string comparison, and the MD5 is sent only when the probe
                // version sorts at or after this string. For example, "V200R006C00" qualifies
                // because '6' > '5' at the first difference. An unknown probe leaves curVersion
                // empty, which sorts first, so no MD5 is sent.
                if ("V200R005C10SPC100".compareTo(curVersion) <= 0) {
                    upgrade.setImageFileMd5(imageFileInfo.getImageVersionMD5());
                }
            }

            if (0 != imageFileInfo.getImageVersionCrc()) {
                upgrade.setImageFileCrc(imageFileInfo.getImageVersionCrc());
            }

            if (imageFileInfo.isRebootFlag()) {
                upgrade.setRebootPolicy("reboot");
            } else {
                upgrade.setRebootPolicy("noreboot");
            }

            if (!StringUtils.isEmpty(upgradeLog.getUpgradeAtomIds())) {
                upgrade.setAtommeterList(upgradeLog.getUpgradeAtomIds());
            }

            upgrade.setContentVersion(CONTENT_VERSION);

            EnumUpgradeOperState operState = upgradeLog.getOperator();

            // The operator's name must also name an EditOperation constant, or valueOf throws
            // IllegalArgumentException.
            EditOperation editOperation = EditOperation.valueOf(operState.toString());

            upgrade.setOperation(editOperation);
            // ftp upgrade, set upgrade entity
            if (!StringUtils.isEmpty(upgradeLog.getFtpUser())
                    && !StringUtils.isEmpty(upgradeLog.getFtpPassword())) {
                // FTP details are set only when both user and password are non-empty. Otherwise
                // the upgrade carries no id, credentials or path.
                upgrade.setUpgradeId(upgradeLog.getId());
                upgrade.setUserName(upgradeLog.getFtpUser());
                upgrade.setUserPassword(upgradeLog.getFtpPassword());
                // The stored image folder has no trailing separator, so one is put between.
                upgrade.setOsPathAndFimeName(
                        upgradeLog.getImageFilePath() + File.separator + upgradeLog.getNewImageFileName());
            }
            updateById(upgradeLog);
            data.setUpgrade(upgrade);
            return data;

        }
    }

    /**
     * Builds a single rollback entry, holding the atom id list and operation REBACK, under the SNC
     * config section.
     */
    private Data rebackAtomMeter(UpgradeLog upgradeLog) {
        Data rebackData = new Data();
        SncCfgType sncCfgType = new SncCfgType();
        RollbacksCfgType rollbackCfgs = new RollbacksCfgType();
        RollbackCfgType rollbackCfg = new RollbackCfgType();
        rollbackCfg.setAtommeterList(upgradeLog.getUpgradeAtomIds());
        rollbackCfg.setOperation(EditOperation.REBACK);
        rollbackCfgs.getRollback().add(rollbackCfg);
        sncCfgType.setRollbacks(rollbackCfgs);
        rebackData.setSNCCFG(sncCfgType);
        return rebackData;
    }

    /**
     * With atom ids, loads the UNDEPLOYED logs: for "all", every such log of this probe; otherwise
     * those whose atomId is in the space-separated list, so "3 7" gives ["3","7"]. A list-based
     * REBACK sets the found logs to UPGRADING. Every other case with ids, including "all" with
     * REBACK, sets them to DEPLOYED. Without atom ids, only the given log changes: to UPGRADING
     * for REBACK and to DEPLOYED otherwise.
     */
    private void updateById(UpgradeLog updateObject) {
        if (!StringUtils.isEmpty(updateObject.getUpgradeAtomIds())) {
            List<UpgradeLog> logs = null;
            if ("all".equals(updateObject.getUpgradeAtomIds())) {
                logs = dao.findByCriteria(UpgradeLog.class,
                        new Criterion[]{Restrictions.equal("externalProbeId", updateObject.getExternalProbeId()),
                        Restrictions.equal("upgradeState", EnumUpgradeStateType.UNDEPLOYED.name())});
            } else {
                String[] atomIds = updateObject.getUpgradeAtomIds().split(" ");
                logs = dao.findByCriteria(UpgradeLog.class,
                        new Criterion[]{Restrictions.inCriterion("atomId", Arrays.asList(atomIds)),
                        Restrictions.equal("upgradeState", EnumUpgradeStateType.UNDEPLOYED.name())});

                if (EnumUpgradeOperState.REBACK == updateObject.getOperator()) {
                    for (UpgradeLog upgradeLog : logs) {
                        upgradeLog.setUpgradeState(EnumUpgradeStateType.UPGRADING);
                        dao.updateById(upgradeLog);
                    }
                    return;
                }
            }

            for (UpgradeLog log : logs) {
                log.setUpgradeState(EnumUpgradeStateType.DEPLOYED);
                dao.updateById(log);
            }
        } else {
            if (updateObject.getOperator() == EnumUpgradeOperState.REBACK) {
                updateObject.setUpgradeState(EnumUpgradeStateType.UPGRADING);
            } else {
                updateObject.setUpgradeState(EnumUpgradeStateType.DEPLOYED);
            }
            dao.updateById(updateObject);
        }
    }

}
