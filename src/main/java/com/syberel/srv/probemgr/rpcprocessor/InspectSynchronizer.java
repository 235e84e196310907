/*
 * Stores one probe's latest inspection sample (signal name, signal quality, RSSI, CPU, memory,
 * temperature and CF card usage) in a realtime table and appends the same sample to a history
 * table. update works in a fixed order. It clears the probe's realtime rows, purges old history
 * rows, builds the record with defaults for missing fields, then inserts one parameter map into
 * both tables, changing only the table name between the two inserts.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.ProbeInspectType;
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

import org.springframework.beans.factory.annotation.Autowired;

public class InspectSynchronizer implements Synchronizer
{
    @Autowired
    protected GenericDao dao;

    @Autowired
    protected MyBatisDao myBatisDao;

    // 默认保存7天的历史数据
    private static final long EXPIRETIME = 7L * 24 * 3600 * 1000;

    /**
     * Key under which each parameter map names the target table for the generic mapper; it is
     * paired with "list" for deletes and "obj" for inserts.
     */
    private static final String TABLE_NAME_PROMPT = "tableName";

    private static final String TABLE_NAME = ProbeInspectDataRealTime.class
            .getSimpleName();

    @Override
    public void update(BaseCfgType baseCfg, long probeDBId,
            ProbeBaseCfgBuffer probeBaseCfgBuffer)
    {
        ProbeInspectType probeInspect = baseCfg.getProbeInspect();

        // A configuration without an inspection block leaves both tables untouched.
        if (probeInspect == null)
        {
            return;
        }

        ProbeMapper mapper = this.myBatisDao.getMapper(ProbeMapper.class);

        List<Criterion> list = Arrays
                .asList(Restrictions.equal("externalProbeId",
                        probeDBId));
        Map<String, Object> map = new HashMap<>();
        map.put(TABLE_NAME_PROMPT, TABLE_NAME);
        map.put("list", list);
        // Clears this probe's earlier realtime rows before the insert below, so the realtime table
        // keeps only the newest sample.
        mapper.deleteAsMap(map);

        // The purge criterion filters on testTime alone, with no probe condition. For example, at
        // now = 1,000,000,000 ms the cutoff is 395,200,000.
        List<Criterion> listHistory = Arrays
                .asList(Restrictions.ltCriterion("testTime",
                        System.currentTimeMillis() - EXPIRETIME));
        Map<String, Object> mapHistory = new HashMap<>();
        mapHistory.put(TABLE_NAME_PROMPT,
                ProbeInspectDataHistory.class.getSimpleName());
        mapHistory.put("list", listHistory);
        mapper.deleteAsMap(mapHistory);

        ProbeInspectDataRealTime timeObj = new ProbeInspectDataRealTime();

        timeObj.setExternalProbeId(probeDBId);

        String signalName;
        if (probeInspect.getSignalName() != null)
        {
            signalName = probeInspect.getSignalName();
        }
        else
        {
            signalName = "";
        }

        timeObj.setSignalName(signalName);
        // A missing quality or RSSI becomes 0. A present value passes through intValue(), which
        // drops any fraction, and is then widened to float.
        timeObj.setSignalQuality(
                probeInspect.getSignalQuality() == null ? 0F
                        : probeInspect.getSignalQuality().intValue());
        timeObj.setRssi(probeInspect.getRssi() == null ? 0F
                : probeInspect.getRssi().intValue());
        timeObj.setCpuUsage(probeInspect.getMainCPUUsage());
        timeObj.setMemUsage(probeInspect.getMainMemUsage());
        timeObj.setTemperature(probeInspect.getTemperature());
        timeObj.setCfcardUsage(probeInspect.getCfcardUsage());
        timeObj.setTestTime(System.currentTimeMillis());

        Map<String, Object> insertMap = new HashMap<>();

        // A JSON round trip turns the bean into a plain property map, which is the form
        // insertAsMap reads under "obj".
        Map<Object, Object> paramMap = SQMCastUtils
                .castObject(JsonUtil.fromJson(JsonUtil.toJson(timeObj), Map.class));

        insertMap.put(TABLE_NAME_PROMPT,
                TABLE_NAME);
        insertMap.put("obj", paramMap);
        mapper.insertAsMap(insertMap);

        // Reusing insertMap with only the table name swapped writes an identical row, with the
        // same testTime, to the history table.
        insertMap.put(TABLE_NAME_PROMPT,
                ProbeInspectDataHistory.class.getSimpleName());
        mapper.insertAsMap(insertMap);
    }
}
