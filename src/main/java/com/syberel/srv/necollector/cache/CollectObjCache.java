package com.syberel.srv.necollector.cache;

import com.huawei.sqm.common.MibCollectObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 采集对象缓存
 */
public enum CollectObjCache {
    INSTANCE;

    /**
     * Outer key is the period truncated to int; inner key is the object's simple class name
     * followed by its id, so same-id objects of different classes coexist.
     */
    private final ConcurrentMap<Integer, ConcurrentMap<String, MibCollectObj>> objMap = new ConcurrentHashMap<>();

    public void add(MibCollectObj obj) {
        int period = (int) obj.getPeriod();

        ConcurrentMap<String, MibCollectObj> map = objMap.get(period);

        if (map == null) {
            map = new ConcurrentHashMap<>();
            // putIfAbsent lets concurrent adders of one period share a single inner map; the
            // thread that loses adopts the map already stored.
            ConcurrentMap<String, MibCollectObj> preMap = objMap.putIfAbsent(period, map);
            if (preMap != null) {
                map = preMap;
            }
        }

        // 添加
        map.put(obj.getClass().getSimpleName() + obj.getId(), obj);
    }

    public void remove(MibCollectObj obj) {
        for (ConcurrentMap<String, MibCollectObj> values : objMap.values()) {
            // Checked under every period, because the stored copy may sit under a period other
            // than this object's current one.
            values.remove(obj.getClass().getSimpleName() + obj.getId());
        }
    }

    /**
     * remove all
     */
    public void removeAll() {
        // Empties the inner maps but keeps the period keys.
        for (ConcurrentMap<String, MibCollectObj> values : objMap.values()) {
            values.clear();
        }
    }

    /**
     * 获取本期待采集对象
     *
     * @param minPeriod    最小周期
     * @param currentTime  当前时刻
     * @return 本期待采集对象列表
     */
    public List<MibCollectObj> getTest(int minPeriod, long currentTime) {
        List<MibCollectObj> objs = new ArrayList<>(100);
        // slot counts minPeriod slots elapsed; minPeriod must be non-zero. An object is picked
        // when its key's hash modulo times matches the slot modulo times, so it comes up once
        // every times slots. Example: minPeriod 60, period 300 gives times 5; slot 1000 picks keys
        // with |hash % 5| == 0. A period below minPeriod gives times 0, picked every call.
        long slot = currentTime / 1000 / minPeriod;
        for (Map.Entry<Integer, ConcurrentMap<String, MibCollectObj>> outerEntry : objMap.entrySet()) {
            int times = outerEntry.getKey() / minPeriod;
            for (Map.Entry<String, MibCollectObj> innerEntry : outerEntry.getValue().entrySet()) {
                if (times == 0 || Math.abs(innerEntry.getKey().hashCode() % times) == slot % times) {
                    objs.add(innerEntry.getValue());
                }
            }
        }
        return objs;
    }
}
