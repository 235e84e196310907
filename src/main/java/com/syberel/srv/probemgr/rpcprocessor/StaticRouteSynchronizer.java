/*
 * Replaces a probe's stored static routes with the iprouteCfg list from a reported base config. An
 * absent or empty list, or one equal to the buffered copy, leaves the database untouched.
 * Otherwise all rows for probeDBId are deleted, one ProbeStaticRoute is persisted per entry, and
 * the list is buffered under iprouteCfg so an identical next report is skipped.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.IprouteCfgRouteType;
import com.huawei.neu100s.schema.Ipv4AddressPrefix;
import com.huawei.sqm.common.EnumAsyncOperStatus;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.syberel.cbb.probe.model.ProbeStaticRoute;
import com.syberel.srv.probemgr.mapper.ProbeAttachMapper;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class StaticRouteSynchronizer implements Synchronizer {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(StaticRouteSynchronizer.class);

    @Autowired
    private GenericDao dao;

    @Autowired
    private MyBatisDao myBatisDao;

    @Override
    public void update(BaseCfgType baseCfg, long probeDBId,
            ProbeBaseCfgBuffer probeBaseCfgBuffer) {
        
        List<IprouteCfgRouteType> iprouteCfg = baseCfg.getIprouteCfg();
        // With no reported routes, the stored routes stay as they are.
        if (CollectionUtils.isEmpty(iprouteCfg)) {
            return;
        }
        
        // 上报数据与buff中的一致时不做更新
        if (probeBaseCfgBuffer.ifEqualWithBuff(iprouteCfg, "iprouteCfg")) {
            LOGGER.info("iprouteCfg is same");
            return;
        }

        ProbeAttachMapper mapper = myBatisDao
                .getMapper(ProbeAttachMapper.class);

        // Logs the SQL of the delete statement bound to probeDBId before running it.
        LOGGER.info("sql:{}",
                SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(), "com.syberel.srv.probemgr.mapper.ProbeAttachMapper.deleteProbeStaticRoute",
                        probeDBId));

        mapper.deleteProbeStaticRoute(probeDBId);

        for (IprouteCfgRouteType cfg : iprouteCfg) {
            ProbeStaticRoute route = new ProbeStaticRoute();
            Ipv4AddressPrefix destAddrIpv4 = cfg.getDestAddrIPv4();
            // Without a destination, ip and mask stay unset; otherwise the prefix length is cast
            // to int, so 24 becomes mask 24.
            if (null != destAddrIpv4) {
                route.setIpAddr(destAddrIpv4.getIpv4Address());
                route.setIpAddrMask((int) destAddrIpv4.getIpv4PrefixLength());
            }

            String gateway = cfg.getGateway();
            if (null != gateway) {
                route.setGateway(gateway);
            }
            route.setOutInterfaceName(cfg.getOutInterface());
            route.setVrf(cfg.getVpnName());
            route.setOperateStatus(EnumAsyncOperStatus.NORMAL);
            route.setExternalProbeId(probeDBId);
            dao.persist(route);
        }
        
        // The buffer is updated only after every persist succeeds, so if one throws, the same
        // report is not treated as unchanged next time.
        probeBaseCfgBuffer.setBuff(iprouteCfg, "iprouteCfg");

    }

}
