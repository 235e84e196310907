/*
 * Finds the collector for a collect object by class: it tries the object's own class, then each
 * superclass in turn, and returns the first registered match, so the most specific class wins.
 * Object itself is never looked up, and null means no match. setCollectorMap swaps in a whole new
 * map.
 */
package com.syberel.srv.necollector.collector;

import com.huawei.sqm.common.MibCollectObj;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 采集器管理类
 */
public class CollectorMgr {
    private Map<Class<?>,Collector> collectorMap = new ConcurrentHashMap<>();

    public Collector get(MibCollectObj obj){
        Class<?> cls = obj.getClass();
        while (true){
            Collector c = collectorMap.get(cls);
            if(c != null){
                return c;
            }

            cls = cls.getSuperclass();
            if(cls == Object.class){
                break;
            }
        }
        return null;
    }

    public void setCollectorMap(
        Map<Class<?>, Collector> collectorMap) {
        this.collectorMap = collectorMap;
    }
}
