/*
 * Maps a time zone model, including its daylight-saving rules, into the time-state part of a
 * probe-base payload stamped with the shared content version.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType.Data;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.ProbebaseCfgType;
import com.huawei.neu100s.schema.ProbebaseCfgsType;
import com.huawei.neu100s.schema.Timestate;
import com.huawei.sqm.common.EnumDSTMode;
import com.huawei.sqm.probe.mgmt.TimeZoneInfo;

public class ProbeTimeStateAdaptor implements Adaptor {

    @Override
    public Data adapt(Object sqmModel, EditOperation deployType) {
        TimeZoneInfo tZoneInfo = (TimeZoneInfo)sqmModel;
        // Returns null rather than an empty payload when there is no model or no zone name, so
        // callers must handle a null result.
        if (null == tZoneInfo || null == tZoneInfo.getTimeZoneName()) {
            return null;
        }
        Data data = new Data();
        ProbebaseCfgsType probebaseCfgsType = new ProbebaseCfgsType();
        data.setPROBEBASE(probebaseCfgsType);
        probebaseCfgsType.setContentVersion(CONTENT_VERSION);

        ProbebaseCfgType probebaseCfgType = new ProbebaseCfgType();

        Timestate timeState = new Timestate();
        timeState.setTimeZoneName(tZoneInfo.getTimeZoneName());
        timeState.setTimeZoneOffset(tZoneInfo.getTimeZoneOffset());
        // The DST start, end and adjust values are copied as they are, whether or not the DST flag
        // is set.
        timeState.setUsingDST(tZoneInfo.getIfUseDST());
        timeState.setStartTime(tZoneInfo.getBeginDstDate());
        timeState.setTerminalTime(tZoneInfo.getEndDstDate());
        timeState.setAdjustTime(tZoneInfo.getAdjustDstTime());

        // Repeat mode is sent as a number: REPEATING gives 1, and any other mode, including null,
        // gives 0.
        Long repmode = 0L;

        if (EnumDSTMode.REPEATING == tZoneInfo.getRepeatMode()) {
            repmode = 1L;
        }

        timeState.setRepMode(repmode);
        probebaseCfgType.setTimeState(timeState);
        probebaseCfgsType.setProbebasecfg(probebaseCfgType);
        return data;
    }

}
