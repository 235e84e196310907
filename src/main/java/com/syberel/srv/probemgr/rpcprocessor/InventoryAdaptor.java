/*
 * Mirrors an external probe and its interfaces into the inventory through static SqmInvUtils and
 * CommonInvUtils calls. synProbeAndInterfaces first makes sure the probe record exists and carries
 * the current name. It then reconciles interfaces: names found on both sides are dropped from both
 * lists, leftover probe interfaces are added, and leftover inventory entries are deleted. The
 * probe step runs first because the interface step looks up the probe's inventory id by its
 * dsrcResID.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.probe.mgmt.ExternalProbe;
import com.huawei.sqm.util.CommonInvUtils;
import com.huawei.sqm.util.SqmInvUtils;
import com.syberel.cbb.probe.model.ProbeInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InventoryAdaptor
{
    private static final Logger LOGGER = LoggerFactory
            .getLogger(InventoryAdaptor.class);

    private static final String SHOW_NAME = "showName";

    private static final String DSRC_RES_ID = "dsrcResID";

    private static final String EXTERNAL_PROBE = "ExternalProbe";

    /**
     * 工具类不允许实例化
     */
    private InventoryAdaptor()
    {

    }

    /**
     * 增加盒子
     * 
     * @param probe 探针信息
     */
    public static void addProbe(ExternalProbe probe)
    {
        // A probe record is keyed by dsrcResID (the probe id) and tagged with source "SQM" and
        // monitored flag "1".
        Map<String, Object> inv = new HashMap<>(3);
        inv.put(SHOW_NAME, probe.getName());
        inv.put(DSRC_RES_ID, probe.getProbeId());
        inv.put("dsrcID", "SQM");
        inv.put("ismonitored", "1");
        SqmInvUtils.addGpInvForSQM(EXTERNAL_PROBE,
                Arrays.asList(inv));
    }

    /**
     * 修改盒子信息
     * 
     * @param probe 探针信息
     */
    public static void updateProbe(ExternalProbe probe)
    {
        // Sends the current name against the same dsrcResID key; the "SQM" source tag is not
        // resent here.
        Map<String, Object> inv = new HashMap<>(2);
        inv.put(SHOW_NAME, probe.getName());
        inv.put(DSRC_RES_ID, probe.getProbeId());
        inv.put("ismonitored", "1");
        CommonInvUtils.updateGpInv(EXTERNAL_PROBE,
                Arrays.asList(inv));
    }

    /**
     * 同步盒子与IF资源
     * 
     * @param probe 探针信息
     * @param probeifs 盒子接口列表
     */
    public static void synProbeAndInterfaces(ExternalProbe probe,
            List<ProbeInterface> probeifs)
    {
        // Order matters: synInterface resolves the probe's inventory id by dsrcResID, and synProbe
        // adds that record when it is missing.
        synProbe(probe);
        synInterface(probe, probeifs);
    }

    /**
     * 同步盒子接口
     * 
     * @param probe 探针信息
     * @param probeifs 盒子接口列表
     */
    private static void synInterface(ExternalProbe probe,
            List<ProbeInterface> probeifs)
    {
        String devId;
        try
        {
            // Interfaces are linked to the probe through this id (devID). If the lookup fails, the
            // error is logged and no interface is added or deleted.
            devId = SqmInvUtils.getUUIDbyDsrcResIDFromGp(probe.getProbeId(),
                    EXTERNAL_PROBE);
        }
        catch (ServiceException e)
        {
            LOGGER.error("get long id error", e);
            return;
        }

        Map<String, Object> queryParam = new HashMap<>(1);
        queryParam.put("devID", devId);
        List<Map<String, Object>> ifInvs = SqmInvUtils
                .<Map<String, Object>> getGPInvForSQM("ExternalProbeInterface",
                        SHOW_NAME, queryParam);

        // Matching by name removes entries from both the caller's probeifs list and the queried
        // list, so both must support Iterator.remove. For example, interfaces [eth0, eth1] against
        // inventory [eth1, eth2] leave eth0 to add and eth2 to delete.
        Iterator<ProbeInterface> ifIt = probeifs.iterator();
        while (ifIt.hasNext())
        {
            ProbeInterface probeIf = ifIt.next();
            Iterator<Map<String, Object>> ifInvIt = ifInvs.iterator();
            while (ifInvIt.hasNext())
            {
                Map<String, Object> ifInv = ifInvIt.next();
                if (StringUtils.equals(probeIf.getName(), (String) ifInv.get(SHOW_NAME)))
                {
                    ifInvIt.remove();
                    ifIt.remove();
                }
            }
        }

        List<Map<String, Object>> newInvs = new ArrayList<>(probeifs.size());
        for (ProbeInterface probeIf : probeifs)
        {
            Map<String, Object> inv = new HashMap<>(2);
            inv.put(SHOW_NAME, probeIf.getName());
            // 避免在inv map中存放null值
            inv.put("ipAddress", "");
            inv.put("subnetMask", "");
            // Both fields stay empty strings when the interface has no address.
            if (probeIf.getIpAddr() != null)
            {
                inv.put("ipAddress", probeIf.getIpAddr().getIp());
                inv.put("subnetMask", probeIf.getIpAddr().getMaskString());
            }
            // The interface key joins the probe id and the interface name, for example "P1:eth0".
            inv.put(DSRC_RES_ID,
                    probe.getProbeId() + ":" + probeIf.getName());
            inv.put("devID", devId);
            inv.put("dsrcID", "SQM");
            newInvs.add(inv);
        }
        if (!newInvs.isEmpty())
        {
            SqmInvUtils.addGpInvForSQM("ExternalProbeInterface", newInvs);
        }

        // Deletion takes the showName of each unmatched inventory entry; an entry without a name
        // is skipped and stays in the inventory.
        List<String> deleteInvs = new ArrayList<>(ifInvs.size());
        for (Map<String, Object> ifInv : ifInvs)
        {
            Object showNameObj = ifInv.get(SHOW_NAME);
            if (showNameObj != null)
            {
                deleteInvs.add(showNameObj.toString());
            }
        }
        if (!deleteInvs.isEmpty())
        {
            SqmInvUtils.deleteGpInvForSQM("ExternalProbeInterface", deleteInvs);
        }
    }

    /**
     * 管控江到网管对象映射
     * 
     * @param probe 探针信息
     */
    private static void synProbe(ExternalProbe probe)
    {
        Map<String, Object> queryParam = new HashMap<>(1);
        queryParam.put(DSRC_RES_ID, probe.getProbeId());
        List<Map<String, Object>> invProbes = SqmInvUtils
                .<Map<String, Object>> getGPInvForSQM(EXTERNAL_PROBE,
                        "showName,dsrcResID,area2", queryParam);

        // When no record has this dsrcResID, the probe is treated as new and added rather than
        // updated.
        if (CollectionUtils.isEmpty(invProbes))
        {
            addProbe(probe);
            return;
        }

        // Only the first returned record is compared, and an update is sent only when its name
        // differs from the probe's name.
        if (!StringUtils.equals(probe.getName(),
                (String) invProbes.get(0).get(SHOW_NAME)))
        {
            updateProbe(probe);
        }
    }

}
