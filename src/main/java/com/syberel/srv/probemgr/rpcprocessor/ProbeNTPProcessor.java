/*
 * Mirrors NTP configuration reported by a probe into the stored ProbeNTPInfo rows. The probe's
 * registered id is translated to its database id through ProbeIdMapper, and each config entry then
 * either deletes the row matching that probe and server address or upserts it. Rows are matched on
 * the pair externalProbeId and serverIp. fillNTPInfo rewrites every field from the notification
 * and marks the row's operate status NORMAL.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.Ntpconfig;
import com.huawei.neu100s.schema.Ntpsyncstate;
import com.huawei.sqm.common.EnumAsyncOperStatus;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.probe.model.EnumNTPSynStatus;
import com.syberel.cbb.probe.model.ProbeNTPInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProbeNTPProcessor {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeNTPProcessor.class);

    @Autowired
    private GenericDao dao;
    
    public void processProbeNTPNotify(List<Ntpconfig> ntpConfigs,String probeId) {
        // Null for a probe not registered in this process, in which case the whole list is dropped
        // rather than a single entry.
        Long probeDBId = ProbeIdMapper.INSTANCE.getProbeDBId(probeId);
        if(null == probeDBId) {
            LOGGER.error("[ProbeNTP synchronize] can't get probeId[{}]'s probe DB id",probeId);
            return;
        }
        
        for(Ntpconfig ntpConfig : ntpConfigs) {
            EditOperation operation = ntpConfig.getOperation();
            // Only DELETE removes a row; CREATE, any other operation and a null operation all take
            // the upsert path.
            if(EditOperation.DELETE == operation) {
                deleteNTP(ntpConfig,probeDBId);
                continue;
            }
            updateNTP(ntpConfig,probeDBId);
        }
    }
    
    private void updateNTP(Ntpconfig ntpConfig,Long probeDBId) {
        LOGGER.warn("[ProbeNTP synchronize] receive update or create probeNTP notify.probeDBId[{}]", probeDBId);
        
        // When several rows match probe and address, only the first is updated and the others are
        // left untouched.
        List<ProbeNTPInfo> existedNtpInfos = dao.findByCriteria(ProbeNTPInfo.class,
            Restrictions.equal("externalProbeId",probeDBId),Restrictions.equal("serverIp",ntpConfig.getNtpaddress()));
        
        // This new instance is kept only when nothing matched; otherwise it is replaced by the
        // stored row, so merge updates that row instead of adding another.
        ProbeNTPInfo ntpInfo = new ProbeNTPInfo();
        if(CollectionUtils.isEmpty(existedNtpInfos)) {
            fillNTPInfo(probeDBId, ntpConfig, ntpInfo);
            dao.persist(ntpInfo);
            LOGGER.warn("[ProbeNTP synchronize] create a new probeNTP success.probeDBId[{}],ntpServer[{}],synStatus[{}]",
                probeDBId, ntpInfo.getServerIp(), ntpInfo.getSynStatus());
        }
        else {
            ntpInfo = existedNtpInfos.get(0);
            fillNTPInfo(probeDBId, ntpConfig, ntpInfo);
            dao.merge(ntpInfo);
            LOGGER.warn("[ProbeNTP synchronize] update probeNTP success.probeDBId[{}],ntpServer[{}],synStatus[{}]",
                probeDBId, ntpInfo.getServerIp(), ntpInfo.getSynStatus());
        }
    }
    
    private void deleteNTP(Ntpconfig ntpConfig,Long probeDBId) {
        String serverIp = ntpConfig.getNtpaddress();
        LOGGER.warn("[ProbeNTP synchronize] receive delete probeNTP notify.probeDBId[{}]", probeDBId);
        
        List<ProbeNTPInfo> ntpInfos = dao.findByCriteria(ProbeNTPInfo.class,
            Restrictions.equal("externalProbeId",probeDBId),Restrictions.equal("serverIp",serverIp));
        if(CollectionUtils.isEmpty(ntpInfos)) {
            LOGGER.warn("[ProbeNTP synchronize] no ntpinfo in probe[{}] serverIP[{}] to delete",probeDBId,serverIp);
            return ;
        }
        
        // Only the first matching row is removed, by its id.
        ProbeNTPInfo existedNtpConfig = ntpInfos.get(0);
        dao.remove(ProbeNTPInfo.class, existedNtpConfig.getId());
        LOGGER.warn("[ProbeNTP synchronize] delete probeNTP notify success.probeDBId[{}],ntpserver[{}]",probeDBId,serverIp);
    }
    
    private void fillNTPInfo(Long probeDBid,Ntpconfig ntpCfg,ProbeNTPInfo ntpInfo) {
        ntpInfo.setServerIp(ntpCfg.getNtpaddress());
        ntpInfo.setNtpVersion(ntpCfg.getNtpVersion());
        ntpInfo.setNtpKeyId(ntpCfg.getNtpKeyid());
        // The stored password is the result of SqmSecurityUtils.encryptWithNoException, not the
        // value as received.
        ntpInfo.setNtpPassword(SqmSecurityUtils.encryptWithNoException(ntpCfg.getNtpPassword()));
        ntpInfo.setNtpAuthType(ntpCfg.getNtpAuthType());
        // 同步状态，默认非同步
        EnumNTPSynStatus synStatus = EnumNTPSynStatus.NO_SYNC;
        // Any state other than SYNC, including null, leaves NO_SYNC; the == comparison means a
        // null state does not throw.
        if(ntpCfg.getNtpstate() == Ntpsyncstate.SYNC) {
            synStatus = EnumNTPSynStatus.SYNC;
        }
        ntpInfo.setSynStatus(synStatus);
        ntpInfo.setExternalProbeId(probeDBid);
        // Every create or update resets the operate status to NORMAL, whatever it was before.
        ntpInfo.setOperateStatus(EnumAsyncOperStatus.NORMAL);
    }

}
