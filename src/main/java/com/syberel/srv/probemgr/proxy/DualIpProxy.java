/*
 * Reads and stores one IP address record per IP type. Reads go through dualIpManager, an inner
 * database-backed manager that queries this proxy's injected dao, filtering on the type's ordinal.
 * Saves turn an incoming model object into a DualIp and then update or insert it. An address equal
 * to the current LVS IP is replaced by the fixed name eth5:lvs, and any other address by
 * IPUtils.getNameByIp. updateProbeCollectAdd applies the same address mapping to the collect
 * addresses on one fixed port. The dao field is filled by Spring, so no method works before
 * injection.
 */
package com.syberel.srv.probemgr.proxy;

import com.huawei.cloudsop.sqmnetworkservice.impl.IpMgrResourceDelegateImpl;
import com.huawei.cloudsop.sqmnetworkservice.lvsmgr.LvsInteractUtil;
import com.huawei.sqm.common.DualIp;
import com.huawei.sqm.common.EnumIpType;
import com.huawei.sqm.platform.IPUtils;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.syberel.cbb.probe.model.ProbeCollectAddress;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 内外网IP的读取与保存
 */
public class DualIpProxy {
    private static final Logger LOGGER = LoggerFactory.getLogger(IpMgrResourceDelegateImpl.class);

    /**
     * Only collect addresses registered on this port are rewritten by updateProbeCollectAdd.
     */
    private static final int COLLECTOR_PORT = 13808;

    @Autowired
    private GenericDao dao;

    /**
     * The inner class is non-static, so the manager reads this proxy's dao when called rather than
     * when it is created.
     */
    private final IDualIpManager dualIpManager = new DbDualIpManager();

    /**
     * Returns null and logs when the integer matches no EnumIpType; otherwise it delegates to the
     * enum overload, which also returns null when no record of that type exists.
     */
    public DualIp getDualIpByType(int type) {
        // 1.根据type获取IP
        EnumIpType ipType = EnumIpType.value(type);
        if (ipType == null) {
            LOGGER.error("No EnumIpType for type : {}", type);
            return null;
        }
        return getDualIpByType(ipType);
    }

    public DualIp getDualIpByType(EnumIpType ipType) {
        return dualIpManager.getDualIpByType(ipType);
    }

    /**
     * Loads every ProbeCollectAddress and updates, by id, each one on COLLECTOR_PORT with the
     * mapped collector IP and the given NAT IP.
     */
    public void updateProbeCollectAdd(String type, String ip, String natIp) {
        List<ProbeCollectAddress> list = dao.findAll(ProbeCollectAddress.class);
        for (ProbeCollectAddress add : list) {
            if (add.getCollectorPort() == COLLECTOR_PORT) {
                // An ip equal to the current LVS IP becomes the fixed name eth5:lvs; any other
                // value, including an empty one, is passed to IPUtils.getNameByIp.
                add.setCollectorIp(
                        !StringUtils.isEmpty(ip) && Objects.equals(LvsInteractUtil.getLvsIp(), ip) ? "eth5:lvs"
                                : IPUtils.getNameByIp(ip));
                add.setNatIp(natIp);
                dao.updateById(add);
            }
        }
    }

    /**
     * A null argument or a null type raises IllegalArgumentException; the type is carried from the
     * model enum to EnumIpType through its ordinal and EnumIpType.value.
     */
    public void saveDualIp(com.huawei.cloudsop.sqmnetworkservice.model.DualIp ip) {
        if (null == ip || null == ip.getIpType()) {
            throw new IllegalArgumentException("DualIp content is null, please check your implement");
        }
        DualIp dualIp = new DualIp();
        dualIp.setIpAddress(
                !StringUtils.isEmpty(ip.getIpAddress()) && Objects.equals(LvsInteractUtil.getLvsIp(), ip.getIpAddress())
                        ? "eth5:lvs"
                        : IPUtils.getNameByIp(ip.getIpAddress()));
        dualIp.setId(ip.getId());
        dualIp.setIpType(EnumIpType.value(ip.getIpType().ordinal()));
        dualIp.setNatIp(ip.getNatIp());
        dualIpManager.saveDualIp(dualIp);
    }

    /**
     * Abstracts where dual IP records are kept; the only implementation shown stores them through
     * the dao.
     */
    private interface IDualIpManager {
        void saveDualIp(DualIp ip);

        List<DualIp> getAllDualIpList();

        DualIp getDualIpByType(EnumIpType ipType);
    }

    private class DbDualIpManager implements IDualIpManager {

        @Override
        public void saveDualIp(DualIp ip) {
            if (null == ip || null == ip.getIpType()) {
                throw new IllegalArgumentException("DualIp content is null, please check your implement");
            }
            // 2.每种IP类型只保存一条记录
            List<DualIpEntry> ipList = dao.findByCriteria(DualIpEntry.class,
                    new Criterion[] {Restrictions.equal("ipType", ip.getIpType().ordinal())});
            // Records are matched on the type's ordinal; when none exists, a new entry is
            // persisted without copying the incoming id.
            if (CollectionUtils.isEmpty(ipList)) {
                DualIpEntry newIP = new DualIpEntry();
                newIP.setIpAddress(ip.getIpAddress());
                newIP.setIpType(ip.getIpType());
                newIP.setNatIp(ip.getNatIp());
                dao.persist(newIP);
                LOGGER.info("Persist new ipAddress: {}", JsonUtil.toJson(newIP));
                return;
            }
            // 如果DB中已存在，则更新
            DualIpEntry ipFromDB = ipList.get(0);
            // Only the first match is changed and keeps its id and type, while address and NAT IP
            // are overwritten even with null.
            ipFromDB.setIpAddress(ip.getIpAddress());
            ipFromDB.setNatIp(ip.getNatIp());
            dao.updateById(ipFromDB);
            LOGGER.info("Update ipAddress: {}", JsonUtil.toJson(ipFromDB));
        }

        @Override
        public List<DualIp> getAllDualIpList() {
            return dao.findAll(DualIp.class);
        }

        @Override
        public DualIp getDualIpByType(EnumIpType ipType) {
            // 2.根据ipType从DB获取IP
            List<DualIp> ipList = dao.findByCriteria(DualIp.class,
                    new Criterion[] {Restrictions.equal("ipType", ipType.ordinal())});
            // Returns null and logs when no record of the type exists; if several exist, the first
            // one the dao returns is used.
            if (CollectionUtils.isEmpty(ipList)) {
                LOGGER.error("Can not find ipAdress, error type: {}", ipType);
                return null;
            }
            // 3.返回结果
            return ipList.get(0);
        }
    }
}
