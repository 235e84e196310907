/*
 * Reacts to probe online events by sending the probe's registered id over REST, for one probe
 * class only; offline events do nothing.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.probe.mgmt.EnumProbeClass;
import com.syberel.cbb.common.api.RestSender;
import com.syberel.srv.probemgr.listener.Listener;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 告警阈值告知sc
 */
public class ProbeThresholdProcessor implements Listener {
    private final static Logger LOGGER = LoggerFactory
        .getLogger(ProbeThresholdProcessor.class);
    /**
     * 探针上线后调用此方法
     * @param probeId
     * @param probeClass
     */
    @Override
    public void onLine(String probeId,EnumProbeClass probeClass) throws ServiceException {
        //探针上线成功之后 调用此接口
        if(EnumProbeClass.NEU2000==probeClass){
            //告知sc服务 探针的id
            LOGGER.info("the probeId is {}",probeId);
            // The body is a one-entry map keyed probeId, sent with RestSender.put to this fixed
            // path; other probe classes send nothing.
            String url = "/rest/svc/sqm_ipran/v1/poorQuality/threshold/threshold";
            Map<String, Object> param = new HashMap<>();
            param.put("probeId",probeId);
            RestSender.put(url,param);
        }
    }

    /**
     * Nothing is sent when a probe goes offline.
     */
    @Override
    public void offLine(String probeId, EnumProbeClass probeClass) {

    }

    @Override
    public boolean isReliability() {
        return false;
    }
}
