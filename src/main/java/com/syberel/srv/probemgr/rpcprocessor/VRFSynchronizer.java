/*
 * Replaces a probe's stored VRF rows with the VPN names from its reported base configuration.
 * update does nothing when the list is empty or equals what ProbeBaseCfgBuffer last held under the
 * key "ipvpnCfg". Otherwise it deletes the probe's VRF rows through the MyBatis mapper, persists
 * one ProbeVrf per named entry through the generic dao, and then stores the list in the buffer so
 * an identical report is skipped next time.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.IpvpnCfgVpnType;
import com.huawei.sqm.common.EnumAsyncOperStatus;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.syberel.cbb.probe.model.ProbeVrf;
import com.syberel.srv.probemgr.mapper.ProbeAttachMapper;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 同步VRF到服务器
 */
public class VRFSynchronizer implements Synchronizer {
    private static final Logger LOGGER = LoggerFactory.getLogger(VRFSynchronizer.class);

    @Autowired
    private GenericDao dao;

    @Autowired
    private MyBatisDao myBatisDao;

    @Override
    public void update(BaseCfgType baseCfg, long probeDBId, ProbeBaseCfgBuffer probeBaseCfgBuffer) {
        List<IpvpnCfgVpnType> ipvpnCfg = baseCfg.getIpvpnCfg();
        // A null or empty list returns before the delete, so the existing VRF rows are kept.
        if (CollectionUtils.isEmpty(ipvpnCfg)) {
            return;
        }
        if (probeBaseCfgBuffer.ifEqualWithBuff(ipvpnCfg, "ipvpnCfg")) {
            LOGGER.info("ipvpnCfg is same");
            return;
        }
        ProbeAttachMapper mapper = myBatisDao.getMapper(ProbeAttachMapper.class);
        // Logs the delete statement rendered for this probe id before it runs.
        LOGGER.info("sql:{}",
                SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                        "com.syberel.srv.probemgr.mapper.ProbeAttachMapper.deleteProbeVrf", probeDBId));
        // The delete runs first so the rows written below form the whole set; entries with an
        // empty or null name are skipped.
        mapper.deleteProbeVrf(probeDBId);
        for (IpvpnCfgVpnType cfg : ipvpnCfg) {
            String vpnName = cfg.getVpnName();
            if (StringUtils.isEmpty(vpnName)) {
                continue;
            }
            ProbeVrf vrf = new ProbeVrf();
            vrf.setName(vpnName);
            vrf.setExternalProbeId(probeDBId);
            vrf.setOperateStatus(EnumAsyncOperStatus.NORMAL);
            dao.persist(vrf);
        }
        // The buffer is only updated after every row has been persisted; if persisting throws, the
        // buffer keeps its old value and the same list is processed again on the next report.
        probeBaseCfgBuffer.setBuff(ipvpnCfg, "ipvpnCfg");
    }
}
