package com.syberel.srv.necollector.collector;

import com.huawei.sqm.common.MibCollectObj;

/**
 * 采集器接口定义
 */
public interface Collector {
    /**
     * 采集数据
     * @param mibCollectObj 采集对象
     */
    void collect(MibCollectObj mibCollectObj);
}
