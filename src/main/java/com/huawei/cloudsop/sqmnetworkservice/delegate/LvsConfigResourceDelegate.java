package com.huawei.cloudsop.sqmnetworkservice.delegate;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.sqmnetworkservice.model.HeartBeatResp;
import com.huawei.cloudsop.sqmnetworkservice.model.LvsInfo;
import com.huawei.cloudsop.sqmnetworkservice.model.SyncLvsResp;

/**
 * LVS回调接口: the heartbeat and configuration sync that LVS calls on a registered real server.
 */
public interface LvsConfigResourceDelegate {
    HeartBeatResp heartBeat(HttpContext context);

    SyncLvsResp syncLvsConfig(HttpContext context, LvsInfo lvsInfo);
}
