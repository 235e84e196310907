/*
 * Replaces the stored interface configuration of one probe with the interface list from a received
 * configuration. The public update returns early when the list is empty or equals the copy cached
 * in the ProbeBaseCfgBuffer under the key "IfCfg". Otherwise it deletes the probe's interface
 * rows, and the private update rebuilds them. Each named entry becomes a ProbeInterface row and a
 * ProbeInterfaceExt row that share one id, filled by the addressing, PPPoE, DHCP and
 * passive-attribute helpers. After the inserts the list is cached, and the saved interfaces are
 * passed with the probe to InventoryAdaptor.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.IfCfgIfcfgType;
import com.huawei.neu100s.schema.IfCfgIpAddrType;
import com.huawei.neu100s.schema.Ipv4AddressPrefix;
import com.huawei.sqm.common.EnumAsyncOperStatus;
import com.huawei.sqm.common.IPAddress;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.probe.mgmt.ExternalProbeExt;
import com.huawei.sqm.util.SqmSecurityUtils;
import com.syberel.cbb.probe.model.EnumDhcpDataTransmissionType;
import com.syberel.cbb.probe.model.EnumIPAddrMode;
import com.syberel.cbb.probe.model.EnumIfMode;
import com.syberel.cbb.probe.model.EnumIfPassiveMode;
import com.syberel.cbb.probe.model.EnumIfUpDownMode;
import com.syberel.cbb.probe.model.EnumIfVlanDifferentiated;
import com.syberel.cbb.probe.model.ProbeInterface;
import com.syberel.cbb.probe.model.ProbeInterfaceExt;
import com.syberel.srv.probemgr.mapper.ProbeInterfaceMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class IfCfgSynchronizer implements Synchronizer
{

    private static final Logger LOGGER = LoggerFactory.getLogger(IfCfgSynchronizer.class);

    @Autowired
    private GenericDao dao;

    @Autowired
    private MyBatisDao myBatisDao;

    @Override
    public void update(BaseCfgType baseCfg, long probeDBId, ProbeBaseCfgBuffer probeBaseCfgBuffer)
    {
        List<IfCfgIfcfgType> ifCfg = baseCfg.getIfCfg();
        if (CollectionUtils.isEmpty(ifCfg))
        {
            return;
        }
        // When the list matches the cached copy, nothing is deleted or inserted. The cache is
        // refreshed only at the end of the private update, after the rebuild.
        if (probeBaseCfgBuffer.ifEqualWithBuff(ifCfg, "IfCfg"))
        {
            LOGGER.info("IfCfg is same");
            return;
        }
        // Old rows are removed first, so after the rebuild only the interfaces of the latest list
        // remain for the probe. Each statement is logged before it runs.
        ProbeInterfaceMapper delMapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        LOGGER.info("sql:{}", SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeInterfaceMapper.deleteInfByProbeId", probeDBId));
        int delItemNum = delMapper.deleteInfByProbeId(probeDBId);
        LOGGER.info("Result of method named deleteInfByProbeId is : {}", delItemNum);
        // delete ProbeInterfaceExt table data
        int delExtNum = delMapper.deleteInfExt();
        LOGGER.info("Result of method named deleteInfExt is : {}", delExtNum);

        update(probeDBId, probeBaseCfgBuffer, ifCfg);
    }

    /**
     * Builds and saves one interface pair per entry. Entries with a null or empty name are skipped
     * and left out of the result, but the whole list, skipped entries included, is what gets
     * cached.
     */
    private void update(long probeDBId, ProbeBaseCfgBuffer probeBaseCfgBuffer, List<IfCfgIfcfgType> ifCfg)
    {
        ProbeInterfaceMapper mapper = myBatisDao.getMapper(ProbeInterfaceMapper.class);
        List<ProbeInterface> probeifs = new ArrayList<ProbeInterface>(ifCfg.size());
        for (IfCfgIfcfgType cfg : ifCfg)
        {
            String interfaceName = cfg.getInterfaceName();
            if (StringUtils.isEmpty(interfaceName))
            {
                continue;
            }
            ProbeInterface pIF = new ProbeInterface();
            ProbeInterfaceExt pIFExt = new ProbeInterfaceExt();
            pIF.setName(interfaceName);
            pIF.setExternalProbeId(probeDBId);

            IfCfgIpAddrType ipAddrMode = cfg.getIpAddrMode();
            if (null != ipAddrMode)
            {
                setInterfaceIpAddress(pIF, pIFExt, ipAddrMode);
            }
            // The provider VLAN from QinQ is recorded only together with a VLAN id. A QinQ value
            // without a VLAN id is dropped.
            IfCfgIfcfgType.VlanID vlanID = cfg.getVlanID();
            if (null != vlanID)
            {
                pIFExt.setVlanID(vlanID.getValue());
                if (cfg.getQinqVid() != null)
                {
                    pIFExt.setProviderVlanId(cfg.getQinqVid());
                }
            }
            pIF.setVrf(cfg.getVpnName());
            pIF.setOperateStatus(EnumAsyncOperStatus.NORMAL);

            transferPassiveAttrs(pIFExt, cfg);

            // The ext row takes its id from pIF after persist, so the interface must be saved
            // first. The two rows are linked by sharing that id.
            mapper.persist(pIF);
            pIFExt.setId(pIF.getId());
            dao.persist(pIFExt);

            // add to result
            probeifs.add(pIF);
        }
        // cache it
        probeBaseCfgBuffer.setBuff(ifCfg, "IfCfg");

        // 重建接口关系

        ExternalProbe probe = dao.findById(ExternalProbe.class, probeDBId);
        // The probe and its ext are both loaded by the same database id. If either is missing, the
        // inventory sync is skipped with an error log, while the interfaces just saved and the
        // cache stay in place.
        ExternalProbeExt ext = dao.findById(ExternalProbeExt.class, probeDBId);
        if (probe != null && ext != null)
        {
            probe.setExt(ext);
            InventoryAdaptor.synProbeAndInterfaces(probe, probeifs);
        }
        else
        {
            LOGGER.error("can not find probe or ext for id {}", probeDBId);
        }
    }

    /**
     * Each integer is used as an index into the enum's values(), so 0 selects the first constant
     * and 1 the second. A value outside that range throws ArrayIndexOutOfBoundsException, and null
     * leaves the field unset.
     */
    private void transferPassiveAttrs(ProbeInterfaceExt pIFExt, IfCfgIfcfgType cfg)
    {

        Integer ifPassiveFlag = cfg.getIfPassiveFlag();
        if (ifPassiveFlag != null)
        {
            pIFExt.setIfMode(EnumIfMode.values()[ifPassiveFlag]);
        }

        Integer ifPassiveMode = cfg.getIfPassiveMode();
        if (ifPassiveMode != null)
        {
            pIFExt.setPassiveMode(EnumIfPassiveMode.values()[ifPassiveMode]);
        }

        Integer ifVlanMode = cfg.getIfVlanMode();
        if (ifVlanMode != null)
        {
            pIFExt.setVlanDifferentiated(EnumIfVlanDifferentiated.values()[ifVlanMode]);
        }

        Integer ifUpDownMode = cfg.getIfUpDownMode();
        if (ifUpDownMode != null)
        {
            pIFExt.setIfUpDownMode(EnumIfUpDownMode.values()[ifUpDownMode]);
        }

        Integer ifGroupNum = cfg.getIfGroupNum();
        if (null != ifGroupNum)
        {
            pIFExt.setIfGroupNum(ifGroupNum);
        }
    }

    /**
     * Picks the address mode by precedence: PPPoE if present, else a static prefix, else DHCP.
     * DHCP is chosen even when no DHCP element exists, and in that case the interface gets no
     * address.
     */
    private void setInterfaceIpAddress(ProbeInterface pIF, ProbeInterfaceExt pIFExt, IfCfgIpAddrType ipAddrMode)
    {
        IfCfgIpAddrType.Pppoe pppoe = ipAddrMode.getPppoe();
        Ipv4AddressPrefix ipv4AddrPrefix = ipAddrMode.getIpAddr();
        String ipv4Address = null;
        Long ipv4PrefixLength = null;
        if (null != pppoe)
        {
            pIFExt.setIpAddrMode(EnumIPAddrMode.PPPOE);
            fillPppoeInfo(pIFExt, pppoe);
            ipv4Address = pppoe.getIpv4Address();
            ipv4PrefixLength = pppoe.getIpv4PrefixLength();
        }
        else
        {
            if (null != ipv4AddrPrefix)
            {
                pIFExt.setIpAddrMode(EnumIPAddrMode.STATICIP);
                ipv4Address = ipv4AddrPrefix.getIpv4Address();
                ipv4PrefixLength = ipv4AddrPrefix.getIpv4PrefixLength();
            }
            else
            {
                IfCfgIpAddrType.Dhcp dhcp = ipAddrMode.getDhcp();
                pIFExt.setIpAddrMode(EnumIPAddrMode.DHCP);
                if (dhcp != null)
                {
                    fillDhcpInfo(pIFExt, dhcp);
                    ipv4Address = dhcp.getIpv4Address();
                    ipv4PrefixLength = dhcp.getIpv4PrefixLength();
                }
            }
        }

        IPAddress ipAddress = null;
        if (null != ipv4Address)
        {
            ipAddress = IPAddress.valueOf(ipv4Address);
            if (null != ipAddress && null != ipv4PrefixLength)
            {
                ipAddress.setMask(ipv4PrefixLength.intValue());
            }
        }

        if (ipAddress != null)
        {
            pIF.setIpAddr(ipAddress);
        }
    }

    /**
     * Option 60 is marked enabled whenever an option type is present, even if its value or data
     * type is absent. The option 82 tag and sub-options are copied only when non-null.
     */
    private void fillDhcpInfo(ProbeInterfaceExt pIFExt, IfCfgIpAddrType.Dhcp dhcp)
    {
        if (null != dhcp.getOptionType())
        {
            String optionValue = dhcp.getOptionValue();
            String trsDataType = dhcp.getValueType();
            if (null != optionValue)
            {
                pIFExt.setOption60Value(optionValue);
            }
            if (null != trsDataType)
            {
                pIFExt.setDhcpDataType(EnumDhcpDataTransmissionType.valueOf(trsDataType));
            }
            pIFExt.setOption60ValueEnabled(true);
        }
        Boolean isOption82Tag = dhcp.isOption82Tag();
        if (null != isOption82Tag)
        {
            pIFExt.setOption82Tag(isOption82Tag);
        }
        String opt82Subopt1 = dhcp.getOpt82Subopt1();
        if (null != opt82Subopt1)
        {
            pIFExt.setOpt82Subopt1(opt82Subopt1);
        }
        String opt82Subopt2 = dhcp.getOpt82Subopt2();
        if (null != opt82Subopt2)
        {
            pIFExt.setOpt82Subopt2(opt82Subopt2);
        }
    }

    /**
     * The password is stored only after encryption through SqmSecurityUtils. The vendor-specific
     * tag controls the rest: null stops here, false records false and stops, and only true copies
     * the sub-options and vendor id.
     */
    private void fillPppoeInfo(ProbeInterfaceExt pIFExt, IfCfgIpAddrType.Pppoe pppoe)
    {
        pIFExt.setPppoeUser(pppoe.getUserName());
        pIFExt.setPppoePwd(SqmSecurityUtils.encryptWithNoException(pppoe.getUserPassWord()));
        Boolean isVendorspectag = pppoe.isVendorspectag();
        if (null == isVendorspectag)
        {
            return;
        }

        pIFExt.setVendorspectag(isVendorspectag);
        if (!isVendorspectag)
        {
            return;
        }

        String subopt1 = pppoe.getSubopt1();
        if (null != subopt1)
        {
            pIFExt.setSubopt1(subopt1);
        }

        String subopt2 = pppoe.getSubopt2();
        if (null != subopt2)
        {
            pIFExt.setSubopt2(subopt2);
        }

        // The fallback vendor id applies only when the vendor-specific tag is on.
        Integer vendorid = pppoe.getVendorid();
        if (null != vendorid)
        {
            pIFExt.setVendorid(vendorid);
        }
        else
        {
            pIFExt.setVendorid(3561);// 默认厂家编号
        }
    }

}
