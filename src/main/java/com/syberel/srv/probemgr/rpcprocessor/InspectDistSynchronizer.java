/*
 * Records the latest per-slot inspection readings of one probe: board, signal, CPU, memory,
 * temperature and disk. For each slot entry it deletes that slot's real-time row and its history
 * rows older than a week. It then builds one real-time object, converts it to a map through JSON,
 * and inserts the same map into both the real-time and the history table. No cache is used, so
 * every call adds one history row per slot.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.InspectStateType;
import com.huawei.sqm.platform.SQLPrinter;
import com.huawei.sqm.platform.persist.genericdao.Criterion;
import com.huawei.sqm.platform.persist.genericdao.GenericDao;
import com.huawei.sqm.platform.persist.genericdao.MyBatisDao;
import com.huawei.sqm.platform.persist.genericdao.Restrictions;
import com.huawei.sqm.util.SQMCastUtils;
import com.syberel.cbb.probe.model.ProbeInspectDataHistory;
import com.syberel.cbb.probe.model.ProbeInspectDataRealTime;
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

public class InspectDistSynchronizer implements Synchronizer
{

    /**
     * 历史数据失效时间 1周
     */
    private static final long EXPIRETIME = 7 * 24 * 3600 * 1000;

    private static final Logger LOGGER = LoggerFactory.getLogger(InspectDistSynchronizer.class);

    private static final String TABLE_NAME = "tableName";

    @Autowired
    protected GenericDao dao;

    @Autowired
    protected MyBatisDao myBatisDao;

    @Override
    public void update(BaseCfgType baseCfg, long probeDBId, ProbeBaseCfgBuffer probeBaseCfgBuffer)
    {
        List<InspectStateType> probeInspectDist = baseCfg.getProbeInspectDist();
        if (CollectionUtils.isEmpty(probeInspectDist))
        {
            return;
        }
        ProbeMapper mapper = myBatisDao.getMapper(ProbeMapper.class);
        for (InspectStateType dist : probeInspectDist)
        {
            // Real-time rows are keyed by probe and slot, so this delete clears the previous
            // reading before the insert below.
            List<Criterion> list = Arrays.asList(Restrictions.equal("externalProbeId", probeDBId),
                    Restrictions.equal("slotId", dist.getSlotId()));
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(TABLE_NAME, ProbeInspectDataRealTime.class.getSimpleName());
            map.put("list", list);
            LOGGER.info("sql:{}",
                    SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                            "com.syberel.srv.probemgr.mapper.ProbeMapper.deleteAsMap", map));
            mapper.deleteAsMap(map);

            // 删除一周前的历史数据
            List<Criterion> listHistory = Arrays.asList(Restrictions.equal("externalProbeId", probeDBId),
                    Restrictions.equal("slotId", dist.getSlotId()),
                    Restrictions.ltCriterion("testTime", System.currentTimeMillis() - EXPIRETIME));
            // History cleanup is limited to this probe and slot. With EXPIRETIME at 604,800,000
            // ms, the cutoff is the current time minus seven days.
            Map<String, Object> mapHistory = new HashMap<String, Object>();
            mapHistory.put(TABLE_NAME, ProbeInspectDataHistory.class.getSimpleName());
            mapHistory.put("list", listHistory);
            LOGGER.info("sql:{}",
                    SQLPrinter.getNamespaceSql(myBatisDao.getMapperMgr().getSqlSession(),
                            "com.syberel.srv.probemgr.mapper.ProbeMapper.deleteAsMap", mapHistory));
            mapper.deleteAsMap(mapHistory);

            ProbeInspectDataRealTime timeObj = new ProbeInspectDataRealTime();
            timeObj.setExternalProbeId(probeDBId);
            // slotId, boardRegistered, cpuUsage, memUsage, temperature and diskUsage are unboxed
            // without null checks, so a missing value throws NullPointerException. Only the signal
            // name, signal quality and RSSI fall back to defaults (empty string and 0).
            timeObj.setSlotId(dist.getSlotId().intValue());
            timeObj.setBoardType(dist.getBoardtype());
            timeObj.setBoardRegistered(dist.getBoardRegistered().intValue());
            timeObj.setSignalName(dist.getSignalName() == null ? "" : dist.getSignalName());
            // The conditional's type is float because of the 0f branch, so the int from intValue
            // is widened to float.
            timeObj.setSignalQuality(dist.getSignalQuality() == null ? 0f : dist.getSignalQuality().intValue());
            timeObj.setRssi(dist.getRssi() == null ? 0f : dist.getRssi().intValue());
            timeObj.setCpuUsage(dist.getCpuUsage().intValue());
            timeObj.setMemUsage(dist.getMemUsage().intValue());
            timeObj.setTemperature(dist.getTemperature().intValue());
            // Disk usage from the report is stored in the cfcard usage field.
            timeObj.setCfcardUsage(dist.getDiskUsage().intValue());
            timeObj.setTestTime(System.currentTimeMillis());
            Map<String, Object> insertMap = new HashMap<String, Object>();
            // A JSON round trip turns the object into a generic map, so insertAsMap takes its
            // columns from the map keys. The map goes under "obj" with the table name beside it.
            Map<Object, Object> paramMap = SQMCastUtils.castObject(JsonUtil.fromJson(JsonUtil.toJson(timeObj), Map.class));
            insertMap.put(TABLE_NAME, ProbeInspectDataRealTime.class.getSimpleName());
            insertMap.put("obj", paramMap);
            mapper.insertAsMap(insertMap);

            // Only the table name is replaced, so the history row gets the same values as the
            // real-time row just inserted, testTime included.
            insertMap.put(TABLE_NAME, ProbeInspectDataHistory.class.getSimpleName());
            mapper.insertAsMap(insertMap);
        }
    }

}
