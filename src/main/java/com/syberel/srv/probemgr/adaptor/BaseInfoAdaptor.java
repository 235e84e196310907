/*
 * Builds a probe-base Data payload that carries an external probe's name and description and is
 * stamped with the shared content version. The edit operation argument is not used.
 */
package com.syberel.srv.probemgr.adaptor;

import com.huawei.neu100s.schema.EditCfgRequestType.Data;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.ProbebaseCfgType;
import com.huawei.neu100s.schema.ProbebaseCfgsType;
import com.huawei.sqm.probe.mgmt.ExternalProbe;

public class BaseInfoAdaptor implements Adaptor {

    @Override
    public Data adapt(Object sqmModel, EditOperation deployType) {
        // The argument must be an ExternalProbe, or the cast throws ClassCastException.
        ExternalProbe pro = (ExternalProbe)sqmModel;
        Data data = new Data();
        ProbebaseCfgsType probebaseCfgsType = new ProbebaseCfgsType();
        data.setPROBEBASE(probebaseCfgsType);
        probebaseCfgsType.setContentVersion(CONTENT_VERSION);
        ProbebaseCfgType probebaseCfgType = new ProbebaseCfgType();
        // Name and description are copied only when non-null, so an absent value leaves that field
        // unset in the request.
        if(null != pro.getName()){
            probebaseCfgType.setProbeName(pro.getName());
        }
        if(null != pro.getExt().getDescription()){
            probebaseCfgType.setProbeDecription(pro.getExt().getDescription());
        }
        probebaseCfgsType.setProbebasecfg(probebaseCfgType);
        return data;
    }

}
