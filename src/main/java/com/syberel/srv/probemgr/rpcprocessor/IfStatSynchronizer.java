/*
 * Stores the latest interface status readings a probe reports, keeping one real-time row per probe
 * and interface plus a history of readings. For each entry with an interface name, delOldData
 * first removes that interface's real-time row and the history older than a week. saveNewData then
 * inserts a fresh real-time row and a history copy. No change check or cache is used, so every
 * call writes one history row per named interface.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.IfStat;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.syberel.cbb.probe.model.EnumDuplexStatus;
import com.syberel.cbb.probe.model.EnumIfStatus;
import com.syberel.cbb.probe.model.IfStatusDataHistory;
import com.syberel.cbb.probe.model.IfStatusDataRealTime;
import com.syberel.srv.probemgr.mapper.ProbeMapper;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class IfStatSynchronizer implements Synchronizer
{

    private static final Logger LOGGER = LoggerFactory.getLogger(IfStatSynchronizer.class);

    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. This still fits in int
     * arithmetic before it is widened to long.
     */
    private static final long EXPIRETIME = 7 * 24 * 3600 * 1000;

    private static final String SQL_MSG = "sql:{}";

    @Autowired
    protected GenericDao dao;

    @Autowired
    protected MyBatisDao myBatisDao;

    @Override
    public void update(BaseCfgType baseCfg, long probeDBId, ProbeBaseCfgBuffer probeBaseCfgBuffer)
    {
        List<IfStat> ifStatDatas = baseCfg.getIfstatus();
        if (CollectionUtils.isEmpty(ifStatDatas))
        {
            return;
        }
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        for (IfStat data : ifStatDatas)
        {
            // Entries without a name are skipped, because the name is the key for both the delete
            // and the insert.
            if (data.getInterfaceName() == null)
            {
                continue;
            }
            // The delete runs before the save, so the fresh real-time row replaces the earlier one
            // instead of adding to it.
            delOldData(probeDBId, mapper, data);

            saveNewData(probeDBId, mapper, data);
        }
    }

    /**
     * ifupdown is used as an index into EnumIfStatus.values(), and the received duplex value is
     * mapped to EnumDuplexStatus by its ordinal. Both mappings rely on matching constant order,
     * and null gives NA in either case.
     */
    private void saveNewData(long probeDBId, ProbeMapper mapper, IfStat data)
    {
        EnumIfStatus ifStatus = EnumIfStatus.NA;
        if (data.getIfupdown() != null)
        {
            ifStatus = EnumIfStatus.values()[data.getIfupdown()];
        }
        EnumDuplexStatus duplexStatus = EnumDuplexStatus.NA;
        if (data.getIfduplex() != null)
        {
            duplexStatus = EnumDuplexStatus.values()[data.getIfduplex().ordinal()];
        }

        IfStatusDataRealTime dataTimeObj = new IfStatusDataRealTime();
        dataTimeObj.setExternalProbeId(probeDBId);
        dataTimeObj.setInterfaceName(data.getInterfaceName());
        dataTimeObj.setDuplexStatus(duplexStatus);
        dataTimeObj.setInterfaceStatus(ifStatus);
        dataTimeObj.setIfbw(data.getIfbw());
        dataTimeObj.setIfupdown(data.getIfupdown());
        dataTimeObj.setInRate(data.getInRate());
        dataTimeObj.setInUnicastrate(data.getInUnicastrate());
        dataTimeObj.setInMulticastrate(data.getInMulticastrate());
        dataTimeObj.setInBroadcastrate(data.getInBroadcastrate());
        dataTimeObj.setInErrpack(data.getInErrpack());
        dataTimeObj.setInLostpack(data.getInLostpack());
        dataTimeObj.setOutRate(data.getOutRate());
        dataTimeObj.setOutUnicastrate(data.getOutUnicastrate());
        dataTimeObj.setOutMulticastrate(data.getOutMulticastrate());
        dataTimeObj.setOutBroadcastrate(data.getOutBroadcastrate());
        dataTimeObj.setOutErrpack(data.getOutErrpack());
        dataTimeObj.setOutLostpack(data.getOutLostpack());
        // testTime is taken once here. The history row copies it through the JSON round trip, so
        // both rows carry the same time.
        dataTimeObj.setTestTime(System.currentTimeMillis());
        LOGGER.info(SQL_MSG, SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.persistIfStatusDataRealTime", dataTimeObj));
        mapper.persistIfStatusDataRealTime(dataTimeObj);

        // The history object is built by serializing the real-time object to JSON and reading it
        // back as IfStatusDataHistory, so fields with matching names carry over.
        IfStatusDataHistory ifStatusDataHistory = JsonUtil.fromJson(JsonUtil.toJson(dataTimeObj),
                IfStatusDataHistory.class);
        LOGGER.info(SQL_MSG, SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.persistIfStatusDataHistory", ifStatusDataHistory));
        mapper.persistIfStatusDataHistory(ifStatusDataHistory);
    }

    private void delOldData(long probeDBId, ProbeMapper mapper, IfStat data)
    {
        // 删除实时数据，然后再插入新的实时数据，最后再插入历史数据
        List<Criterion> list = Arrays.asList(Restrictions.equal("externalProbeId", probeDBId),
                Restrictions.equal("interfaceName", data.getInterfaceName()));
        Map<String, Object> map = new HashMap<String, Object>();
        // The mapper receives the table as the entity's simple class name under "tableName" and
        // the criteria under "list".
        map.put("tableName", IfStatusDataRealTime.class.getSimpleName());
        map.put("list", list);
        LOGGER.info(SQL_MSG, SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.deleteAsMap", map));
        mapper.deleteAsMap(map);

        // 删除历史数据
        List<Criterion> listData = Arrays
                .asList(Restrictions.ltCriterion("testTime", System.currentTimeMillis() - EXPIRETIME));
        // This cleanup filters only on testTime, with no probe or interface condition. It removes
        // every history row older than a week and repeats once for each named entry.
        Map<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("tableName", IfStatusDataHistory.class.getSimpleName());
        mapData.put("list", listData);
        LOGGER.info(SQL_MSG, SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                "com.syberel.srv.probemgr.mapper.ProbeMapper.deleteAsMap", mapData));
        mapper.deleteAsMap(mapData);
    }

}
